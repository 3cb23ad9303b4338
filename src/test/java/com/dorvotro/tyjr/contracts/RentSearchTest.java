/*
 * Checks the rent payment list in both of its modes: unpaid by default when opened from the me
 * tab, and paid when the `type` extra is 1. The start and end date pickers reject an end earlier
 * than the start with a toast. A rejected end is cleared, while a rejected start keeps its old
 * value. A valid range searches again. The filter bar's store search clears the date fields.
 */
package com.dorvotro.tyjr.contracts;

import static com.dorvotro.tyjr.R.id.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotro.tyjr.bean.LeaseCostDetailsBeanRow;
import com.dorvotro.tyjr.ui.activity.MainHomeActivity;
import com.dorvotro.tyjr.ui.activity.SearchLeaseCostDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RentSearchTest extends ContractScreens {

    private static String dates(RecyclerView list) {
        // Joins each row's prepaid date with single spaces, with no leading space, so an empty
        // list gives "".
        StringBuilder out = new StringBuilder();
        for (Object row : data(list)) {
            out.append(out.length() > 0 ? " " : "").append(((LeaseCostDetailsBeanRow) row).getPrepaidDate());
        }
        return out.toString();
    }

    @Test
    public void unpaidRentFromTheMeTabSearchesByDateRangeAndStore() {
        loginAs("admin");
        MainHomeActivity home = start(MainHomeActivity.class);
        click(home, my_not_received_the_rent_lin);
        SearchLeaseCostDetailsActivity screen = next(home, SearchLeaseCostDetailsActivity.class);
        close(home);
        RecyclerView list = list(screen, search_lease_cost_details_mRecyclerView);
        waitUntil(() -> data(list).size() == 3);
        assertEquals("阳光花园1号楼1单元101\n租客 陈小明\n日期 2026-06-26  金额 8100.0", rowText(list, 0, item_info));

        pickDate(screen.findViewById(search_lease_cost_details_startTime), "2026-07-01");
        // An end earlier than the chosen start is rejected and the end field is cleared.
        pickDate(screen.findViewById(search_lease_cost_details_endTime), "2026-06-01");
        assertEquals("结束时间不能小于开始时间", toast());
        assertEquals("", text(screen, search_lease_cost_details_endTime));
        // A valid end completes the range, and the list reloads with the two payments inside it.
        pickDate(screen.findViewById(search_lease_cost_details_endTime), "2026-09-30");
        waitUntil(() -> dates(list).equals("2026-08-01 2026-09-26"));
        // Both rejections show the same text, so without the reset the next assertion would pass
        // on the earlier toast.
        ShadowToast.reset();
        pickDate(screen.findViewById(search_lease_cost_details_startTime), "2026-10-01");
        assertEquals("结束时间不能小于开始时间", toast());
        // The rejected start leaves the previous start in place.
        assertEquals("2026-07-01", text(screen, search_lease_cost_details_startTime));

        search(screen.findViewById(search_fragment_searchStoreNumber), "D002");
        waitUntil(() -> dates(list).equals("2026-08-01"));
        // The store number search replaces the date filter, leaving the start field empty.
        assertEquals("", text(screen, search_lease_cost_details_startTime));
    }

    @Test
    public void paidRentListsThePaidPayments() {
        loginAs("admin");
        // A `type` extra of 1 switches the screen to paid payments.
        SearchLeaseCostDetailsActivity screen = start(SearchLeaseCostDetailsActivity.class, new Intent().putExtra("type", 1));
        RecyclerView list = list(screen, search_lease_cost_details_mRecyclerView);
        waitUntil(() -> data(list).size() == 3);
        pullOffline((ViewGroup) list.getParent(), -600);
        assertEquals("2025-12-27 2026-02-01 2026-03-27", dates(list));
        pickDate(screen.findViewById(search_lease_cost_details_startTime), "2026-03-01");
        pickDate(screen.findViewById(search_lease_cost_details_endTime), "2026-03-31");
        waitUntil(() -> dates(list).equals("2026-03-27"));
    }
}
