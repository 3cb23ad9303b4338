/*
 * Runs the agency, intermediary and lease contract searches as admin against the test backend.
 * Each test checks the first list, narrows it with the store pickers and the filter bar's number
 * fields, and then deletes a row through the confirm popup. After a delete it checks that the
 * stored record is gone. Agency results are also paged by pulling up until a page comes back
 * empty.
 */
package com.dorvotro.tyjr.contracts;

import static com.dorvotro.tyjr.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotro.tyjr.bean.SearchAgencyBeanRow;
import com.dorvotro.tyjr.bean.SearchIntermediaryRow;
import com.dorvotro.tyjr.bean.SearchLeaseBeanRow;
import com.dorvotro.tyjr.ui.activity.MainHomeActivity;
import com.dorvotro.tyjr.ui.activity.SearchAgencyActivity;
import com.dorvotro.tyjr.ui.activity.SearchIntermediaryActivity;
import com.dorvotro.tyjr.ui.activity.SearchLeaseActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ContractSearchTest extends ContractScreens {

    /**
     * `data` gives `List<?>`; the agency screen fills its adapter with `SearchAgencyBeanRow`, so
     * the cast is unchecked but holds.
     */
    @SuppressWarnings("unchecked")
    private static List<SearchAgencyBeanRow> agencies(RecyclerView list) {
        return (List<SearchAgencyBeanRow>) data(list);
    }

    @Test
    public void agencySearchFromTheContractTabFiltersAndDeletes() {
        loginAs("admin");
        MainHomeActivity home = start(MainHomeActivity.class);
        click(home, my_contract_agency_lin);
        SearchAgencyActivity screen = next(home, SearchAgencyActivity.class);
        close(home);
        RecyclerView list = list(screen, search_lease_mRecyclerView);
        waitUntil(() -> agencies(list).size() == 2);
        // The two stored contracts come back with the higher id first.
        assertEquals(2, agencies(list).get(0).getAgencyId());
        assertTrue(rowText(list, 1, item_info).contains("DL-2026-001\n客户 周建国\n2026-02-01 - 2027-01-31"));

        // As one added from a ledger row, contract 1 names its store and sub-store (城东二分店).
        stored("agencyContracts", 1).addProperty("storeId", "1.3");
        // Only contract 1 carries a sub-store id, so sub-store position 2 keeps it alone.
        pickStore(screen, list, 2);
        assertEquals(1, agencies(list).size());
        assertEquals(1, agencies(list).get(0).getAgencyId());
        // Position 0 drops the sub-store filter, and both contracts come back.
        pick(screen.findViewById(search_fragment_spinner_store_1), 0);
        waitUntil(() -> agencies(list).size() == 2);

        search(screen.findViewById(search_fragment_searchTZNumber), "1001");
        waitUntil(() -> agencies(list).size() == 1);
        assertEquals(1, agencies(list).get(0).getAgencyId());
        search(screen.findViewById(search_fragment_searchStoreNumber), "D002");
        // The list already held one row from the previous search, so the wait also checks the id;
        // waiting on size alone would pass on the old list.
        waitUntil(() -> agencies(list).size() == 1 && agencies(list).get(0).getAgencyId() == 2);

        // Deleting the only remaining row empties the list, so the backend's empty reply brings
        // the no-result toast.
        dataRow(list, 0).findViewById(search_lease_delete_btn).performClick();
        assertEquals("确认删除？", popupTitle(screen.getPopupWindow()));
        popupOk(screen.getPopupWindow());
        waitToast("没有查找到结果");
        assertNull(stored("agencyContracts", 2));
        assertTrue(agencies(list).isEmpty());
        assertEquals(1, server.store.list("agencyContracts").size());
    }

    @Test
    public void pagesLoadOnPullUpUntilEmpty() {
        // Eleven copies of contract 1 are added, giving 13 in all. Each copy's `agencyId` is set
        // to the id that `add` returns, so the rows can be told apart by id.
        for (int i = 0; i < 11; i++) {
            JsonObject copy = stored("agencyContracts", 1).deepCopy();
            copy.addProperty("agencyId", server.store.add("agencyContracts", copy));
        }
        loginAs("admin");
        SearchAgencyActivity screen = start(SearchAgencyActivity.class);
        RecyclerView list = list(screen, search_lease_mRecyclerView);
        // A page holds 10 rows, and the newest contract, id 13, is on top.
        waitUntil(() -> agencies(list).size() == 10);
        assertEquals(13, agencies(list).get(0).getAgencyId());
        // Pulling up on the list's parent loads the last 3 rows, ending with id 1.
        pull((ViewGroup) list.getParent(), -600);
        waitUntil(() -> agencies(list).size() == 13);
        assertEquals(1, agencies(list).get(12).getAgencyId());
        // The toast count is saved so the assertions can prove that a pull past the last page adds
        // no rows and shows no toast.
        int toasts = ShadowToast.shownToastCount();
        pull((ViewGroup) list.getParent(), -600);
        assertEquals(13, agencies(list).size());
        assertEquals(toasts, ShadowToast.shownToastCount());

        // A number that matches nothing clears the list and shows the empty-result toast.
        search(screen.findViewById(search_fragment_searchTZNumber), "9999");
        waitToast("没有查找到结果");
        assertTrue(agencies(list).isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void intermediaryAndLeaseSearchesFilterAndDelete() {
        loginAs("admin");
        SearchIntermediaryActivity intermediary = start(SearchIntermediaryActivity.class);
        RecyclerView list = list(intermediary, search_lease_mRecyclerView);
        waitUntil(() -> data(list).size() == 2);
        pullOffline((ViewGroup) list.getParent(), -600);
        // Sub-store position 1 keeps intermediary contract 2.
        pickStore(intermediary, list, 1);
        assertEquals(1, data(list).size());
        assertEquals(2, ((SearchIntermediaryRow) data(list).get(0)).getId());
        // The community number is only typed; the room search that follows sends it along with the
        // room number.
        type(intermediary, search_fragment_communityNumber, "1号楼2单元");
        search(intermediary.findViewById(search_fragment_roomNumber), "101");
        // The size was already 1 before this search, so the wait keys on the id instead.
        waitUntil(() -> ((SearchIntermediaryRow) data(list).get(0)).getId() == 1);
        SearchIntermediaryRow found = (SearchIntermediaryRow) data(list).get(0);
        assertEquals(1, data(list).size());
        assertEquals("刘芳", found.getMemberName());
        dataRow(list, 0).findViewById(search_lease_delete_btn).performClick();
        popupOk(intermediary.getPopupWindow());
        waitToast("没有查找到结果");
        assertNull(stored("intermediaryContracts", 1));
        close(intermediary);

        SearchLeaseActivity lease = start(SearchLeaseActivity.class);
        RecyclerView leases = list(lease, search_lease_mRecyclerView);
        waitUntil(() -> data(leases).size() == 2);
        pullOffline((ViewGroup) leases.getParent(), -600);
        search(lease.findViewById(search_fragment_searchTZNumber), "1002");
        // Both size and id are checked, because a single row could also be a stale result.
        waitUntil(() -> data(leases).size() == 1 && ((SearchLeaseBeanRow) data(leases).get(0)).getLeaseId() == 2);
        assertTrue(rowText(leases, 0, item_info).startsWith("阳光花园1号楼1单元202\n客户 刘芳"));
        dataRow(leases, 0).findViewById(search_lease_delete_btn).performClick();
        popupOk(lease.getPopupWindow());
        // Waits for the deleted lease to leave the list before the store is checked.
        waitUntil(() -> data(leases).isEmpty());
        assertNull(stored("leaseContracts", 2));
        assertEquals(1, server.store.list("leaseContracts").size());
    }
}
