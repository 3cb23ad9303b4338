/*
 * Exercises the repair screens against the test backend, logged in as admin before each test.
 * Tests reach a status tab through tab(), which taps the tab button and waits for the shared list
 * to hold the expected number of rows. They read rows with info, page with pulls, and check the
 * repairs records through status() or server.store. idle() and started() use Robolectric shadows
 * to run queued main-thread work and to see which activity a tap started without opening it.
 */
package com.dorvotro.tyjr.repairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotro.tyjr.BackendTest;
import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.fragment.DialogSelectFirmFragment;
import com.dorvotro.tyjr.ui.activity.ComplaintActivity;
import com.dorvotro.tyjr.ui.activity.MainHomeActivity;
import com.dorvotro.tyjr.ui.activity.RepairDetailsActivity;
import com.dorvotro.tyjr.ui.activity.SearchRepairActivity;
import com.dorvotro.tyjr.ui.activity.SearchRepairUserActivity;

import org.angmarch.views.NiceSpinner;
import org.junit.Before;
import org.junit.Test;

/** The repairs tab: the two repair lists, status changes, dispatch to a worker, and a repair's details. */
public class RepairsTest extends BackendTest {

    @Before
    public void login() {
        loginAs("admin");
    }

    /**
     * Runs every task posted to the main looper so far, so that work a tap posts, such as showing
     * the dialog, has happened before the test looks.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(Activity screen) {
        // Each call takes the next started intent off the shadow's queue; if nothing was started,
        // the null intent makes getComponent throw.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The tests expect 2 after the success button and 1 after the processing button.
     */
    private static int status(int repair) {
        return server.store.find("repairs", repair).get("repairStatus").getAsInt();
    }

    /**
     * All three tab buttons fill the same RecyclerView, so it is found by the one id. rows is the
     * size of that tab's first load, for example 10 for btn1, whose first page is full.
     */
    private static RecyclerView tab(Activity screen, int button, int rows) {
        screen.findViewById(button).performClick();
        RecyclerView list = screen.findViewById(R.id.search_repair_mRecyclerView);
        waitUntil(() -> count(list) == rows);
        return list;
    }

    @Test
    public void theTabsRowsOpenTheRepairAndComplaintScreens() {
        MainHomeActivity home = start(MainHomeActivity.class);
        // Posted work of the home screen runs before its repair-tab rows are tapped.
        idle();
        home.findViewById(R.id.repair_staff_service_lin).performClick();
        // Each tap is checked by the class name in the started intent only; none of the three
        // screens is actually opened.
        assertEquals(SearchRepairActivity.class.getName(), started(home));
        home.findViewById(R.id.repair_workers_lin).performClick();
        assertEquals(SearchRepairUserActivity.class.getName(), started(home));
        home.findViewById(R.id.my_complaints_lin).performClick();
        assertEquals(ComplaintActivity.class.getName(), started(home));
    }

    @Test
    public void theStatusTabsListTheirRepairsPageByPage() {
        SearchRepairActivity screen = start(SearchRepairActivity.class);
        // The list starts empty; it fills only after a tab is tapped.
        assertEquals(0, count(screen.findViewById(R.id.search_repair_mRecyclerView)));
        assertTrue(info(tab(screen, R.id.search_repair_btn2, 2), 0).contains("下水道堵塞"));
        assertTrue(info(tab(screen, R.id.search_repair_btn3, 3), 2).contains("热水器漏水"));
        RecyclerView rows = tab(screen, R.id.search_repair_btn1, 10);
        assertEquals("报修人：陈小明\n电话：13900000001\n地址：阳光花园1号楼1单元101\n报修内容：厨房水管漏水", info(rows, 0));
        // Here the next page comes with a pull of -600, which adds two repairs for 12 rows.
        pull(screen.findViewById(R.id.search_repair_refresh), -600);
        waitUntil(() -> count(rows) == 12);
        assertTrue(info(rows, 11).contains("衣柜门脱落"));
        // An empty page keeps the rows and shows no toast, since the list is not empty.
        pull(screen.findViewById(R.id.search_repair_refresh), -600);
        assertEquals(12, count(rows));
        // A failed load-more is told and let go.
        pullOffline(screen.findViewById(R.id.search_repair_refresh), -600);
        assertEquals(12, count(rows));
    }

    @Test
    public void theFilterBarSearchesTheTabAndTheCallButtonOpensTheDialer() {
        SearchRepairActivity screen = start(SearchRepairActivity.class);
        RecyclerView rows = tab(screen, R.id.search_repair_btn2, 2);
        EditText number = screen.findViewById(R.id.search_fragment_searchTZNumber);
        // Within btn2, number 1002 leaves one repair, and 1003 matches none, so the list empties
        // and 没有查找到结果 shows.
        search(number, "1002");
        waitUntil(() -> count(rows) == 1);
        assertTrue(info(rows, 0).contains("暖气不热"));
        search(number, "1003");
        waitUntil(() -> count(rows) == 0);
        assertEquals("没有查找到结果", toast());

        search(number, "1002");
        waitUntil(() -> count(rows) == 1);
        // The row's call button must open the dialer with the reporter's number.
        child(screen, R.id.search_repair_mRecyclerView, 0, R.id.item_repair_call1).performClick();
        assertDials(screen, "13900000002");

        search(screen.findViewById(R.id.search_fragment_searchStoreNumber), "D001");
        // The count is 1 both before and after this search, so the wait is on the new row's
        // address instead.
        waitUntil(() -> info(rows, 0).contains("阳光花园1号楼1单元101"));
        assertEquals(1, count(rows));
    }

    @Test
    public void settingAStatusMovesTheRepairToThatTab() {
        SearchRepairUserActivity screen = start(SearchRepairUserActivity.class);
        RecyclerView rows = tab(screen, R.id.search_repair_btn1, 10);
        // The success button stores repairStatus 2 for repair 1 and shows 操作成功.
        child(screen, R.id.search_repair_mRecyclerView, 0, R.id.item_repair_btn_success).performClick();
        waitUntil(() -> "操作成功".equals(toast()) && status(1) == 2);
        // The list reloads its first page, where repair 1 no longer is.
        waitUntil(() -> !info(rows, 0).contains("厨房水管漏水"));
        // The first page is refilled from the repairs that follow, so it still holds 10.
        assertEquals(10, count(rows));
        // btn3 now lists 4, the earlier three plus repair 1 at the top. Processing sends repair 1
        // back to status 1, which leaves 3 rows.
        assertTrue(info(tab(screen, R.id.search_repair_btn3, 4), 0).contains("厨房水管漏水"));
        child(screen, R.id.search_repair_mRecyclerView, 0, R.id.item_repair_btn_processing).performClick();
        waitUntil(() -> status(1) == 1 && count(rows) == 3);
        // A failed load-more is told and let go here too.
        pullOffline(screen.findViewById(R.id.search_repair_refresh), -600);
    }

    @Test
    public void theDialogAssignsTheChosenWorkerToTheTappedRepair() {
        SearchRepairUserActivity screen = start(SearchRepairUserActivity.class);
        tab(screen, R.id.search_repair_btn1, 10);
        child(screen, R.id.search_repair_mRecyclerView, 0, R.id.item_repair_btn_allocation).performClick();
        // The allocation button shows the dialog by a fragment transaction, and idle runs it so
        // that findFragmentByTag can find the fragment under "dialog".
        idle();
        DialogSelectFirmFragment dialog = (DialogSelectFirmFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        View root = dialog.requireView();
        // Once the two firms have loaded, OK with no worker chosen gives 请选择工人, and the dialog
        // stays added.
        waitUntil(() -> dialog.getMFirmList().size() == 2);
        root.findViewById(R.id.dialog_fragment_select_user_ok).performClick();
        assertEquals("请选择工人", toast());
        assertTrue(dialog.isAdded());

        // Firm position 1 loads one store; store position 1 then offers four sub-stores.
        pick(root.findViewById(R.id.dialog_fragment_select_user_spinner_firm), 1);
        waitUntil(() -> dialog.getMStoreList().size() == 1);
        NiceSpinner store = root.findViewById(R.id.dialog_fragment_select_user_spinner_store);
        NiceSpinner subStore = root.findViewById(R.id.dialog_fragment_select_user_spinner_store_1);
        pick(store, 1);
        assertEquals(4, items(subStore).size());
        // "所有项" as the store leaves only "所有项" as the sub-store.
        pick(store, 0);
        assertEquals(1, items(subStore).size());
        assertEquals("所有项", text(root, R.id.dialog_fragment_select_user_spinner_store_1));

        pick(store, 1);
        pick(subStore, 2);
        // A store and sub-store position 2 load one worker, who is picked at position 1 before OK.
        waitUntil(() -> dialog.getMUserList().size() == 1);
        pick(root.findViewById(R.id.dialog_fragment_select_user_spinner_user), 1);
        root.findViewById(R.id.dialog_fragment_select_user_ok).performClick();
        // The assignment shows a toast naming the worker and removes the dialog.
        waitToast("已派给王经纪");
        assertFalse(dialog.isAdded());
        // Only the tapped repair, 1, gets userId 3 and the worker's name; repair 3 keeps userId 0.
        assertEquals(3, server.store.find("repairs", 1).get("userId").getAsInt());
        assertEquals("王经纪", server.store.find("repairs", 1).get("workerName").getAsString());
        assertEquals(0, server.store.find("repairs", 3).get("userId").getAsInt());
    }

    @Test
    public void theDetailsShowTheRepairAndItsPictures() {
        SearchRepairActivity screen = start(SearchRepairActivity.class);
        tab(screen, R.id.search_repair_btn1, 10);
        child(screen, R.id.search_repair_mRecyclerView, 1, R.id.item_repair_btn_look_details).performClick();
        RepairDetailsActivity details = next(screen, RepairDetailsActivity.class);
        assertEquals("刘芳", text(details, R.id.repair_details_name));
        assertEquals("13900000002", text(details, R.id.repair_details_phone));
        assertEquals("阳光花园1号楼1单元202", text(details, R.id.repair_details_address));
        assertEquals("卫生间马桶堵塞", text(details, R.id.repair_details_content));
        // The details list shows the repair's three pictures.
        assertEquals(3, count(details.findViewById(R.id.repair_details_mRecyclerView)));
        details.findViewById(R.id.repair_details_call1).performClick();
        assertDials(details, "13900000002");
    }
}
