package com.dorvotro.tyjr.repairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotro.tyjr.BackendTest;
import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.fragment.DialogSelectFirmFragment;
import com.dorvotro.tyjr.ui.activity.ComplaintActivity;
import com.dorvotro.tyjr.ui.activity.MainHomeActivity;
import com.dorvotro.tyjr.ui.activity.RepairDetailsActivity;
import com.dorvotro.tyjr.ui.activity.SearchRepairActivity;
import com.dorvotro.tyjr.ui.activity.SearchRepairUserActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

/** The repairs tab: the two repair lists, status changes, dispatch to a worker, and a repair's details. */
public class RepairsTest extends BackendTest {

    @Before
    public void login() {
        loginAs("admin");
    }

    /** Lays the screen out so its list has rows. */
    static RecyclerView list(Activity screen, int id) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return screen.findViewById(id);
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    static View child(Activity screen, int listId, int position, int id) {
        list(screen, listId).scrollToPosition(position);
        return list(screen, listId).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static String text(Activity screen, int listId, int position, int id) {
        return ((TextView) child(screen, listId, position, id)).getText().toString();
    }

    /** Drags the refresh layout's content by dy (down refreshes, up at the end loads more). */
    static void pull(Activity screen, int refreshId, int dy) {
        ViewGroup refresh = screen.findViewById(refreshId);
        if (dy < 0) {
            refresh.getChildAt(0).scrollBy(0, 100_000);
        }
        long t = SystemClock.uptimeMillis();
        int y = dy < 0 ? 1200 : 100;
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy / 2}, {MotionEvent.ACTION_MOVE, dy}, {MotionEvent.ACTION_UP, dy}}) {
            MotionEvent event = MotionEvent.obtain(t, t, step[0], 300, y + step[1], 0);
            refresh.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    static ListPopupWindow open(View root, int spinnerId) {
        root.findViewById(spinnerId).performClick();
        return ShadowListPopupWindow.getLatestListPopupWindow();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private static int status(int repair) {
        return server.store.find("repairs", repair).get("repairStatus").getAsInt();
    }

    private static RecyclerView tab(Activity screen, int button, int rows) {
        screen.findViewById(button).performClick();
        RecyclerView list = list(screen, R.id.search_repair_mRecyclerView);
        waitUntil(() -> count(list) == rows);
        return list;
    }

    @Test
    public void theTabsRowsOpenTheRepairAndComplaintScreens() {
        MainHomeActivity home = start(MainHomeActivity.class);
        idle();
        home.findViewById(R.id.repair_staff_service_lin).performClick();
        assertEquals(SearchRepairActivity.class.getName(), started(home));
        home.findViewById(R.id.repair_workers_lin).performClick();
        assertEquals(SearchRepairUserActivity.class.getName(), started(home));
        home.findViewById(R.id.my_complaints_lin).performClick();
        assertEquals(ComplaintActivity.class.getName(), started(home));
    }

    @Test
    public void theStatusTabsListTheirRepairsPageByPage() {
        SearchRepairActivity screen = start(SearchRepairActivity.class);
        assertEquals(0, count(list(screen, R.id.search_repair_mRecyclerView)));
        tab(screen, R.id.search_repair_btn2, 2);
        assertTrue(text(screen, R.id.search_repair_mRecyclerView, 0, R.id.item_info).contains("下水道堵塞"));
        tab(screen, R.id.search_repair_btn3, 3);
        assertTrue(text(screen, R.id.search_repair_mRecyclerView, 2, R.id.item_info).contains("热水器漏水"));
        RecyclerView rows = tab(screen, R.id.search_repair_btn1, 10);
        assertEquals("报修人：陈小明\n电话：13900000001\n地址：阳光花园1号楼1单元101\n报修内容：厨房水管漏水",
                text(screen, R.id.search_repair_mRecyclerView, 0, R.id.item_info));
        pull(screen, R.id.search_repair_refresh, -600);
        waitUntil(() -> count(rows) == 12);
        assertTrue(text(screen, R.id.search_repair_mRecyclerView, 11, R.id.item_info).contains("衣柜门脱落"));
        // An empty page keeps the rows and shows no toast, since the list is not empty.
        pull(screen, R.id.search_repair_refresh, -600);
        idle();
        waitUntil(() -> screen.findViewById(R.id.search_repair_mRecyclerView).getTranslationY() == 0);
        assertEquals(12, count(rows));
    }

    @Test
    public void theFilterBarSearchesTheTabAndTheCallButtonOpensTheDialer() {
        SearchRepairActivity screen = start(SearchRepairActivity.class);
        tab(screen, R.id.search_repair_btn2, 2);
        EditText number = screen.findViewById(R.id.search_fragment_searchTZNumber);
        number.setText("1002");
        number.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rows = list(screen, R.id.search_repair_mRecyclerView);
        waitUntil(() -> count(rows) == 1);
        assertTrue(text(screen, R.id.search_repair_mRecyclerView, 0, R.id.item_info).contains("暖气不热"));
        number.setText("1003");
        number.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> count(rows) == 0);
        assertEquals("没有查找到结果", toast());

        number.setText("1002");
        number.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> count(rows) == 1);
        child(screen, R.id.search_repair_mRecyclerView, 0, R.id.item_repair_call1).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("是否拨打13900000002?", ((TextView) popup.findViewById(R.id.pop_sub_title)).getText().toString());
        popup.findViewById(R.id.tv_pop_ok).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());

        EditText storeNo = screen.findViewById(R.id.search_fragment_searchStoreNumber);
        storeNo.setText("D001");
        storeNo.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> text(screen, R.id.search_repair_mRecyclerView, 0, R.id.item_info).contains("阳光花园1号楼1单元101"));
        assertEquals(1, count(rows));
    }

    @Test
    public void settingAStatusMovesTheRepairToThatTab() {
        SearchRepairUserActivity screen = start(SearchRepairUserActivity.class);
        RecyclerView rows = tab(screen, R.id.search_repair_btn1, 10);
        child(screen, R.id.search_repair_mRecyclerView, 0, R.id.item_repair_btn_success).performClick();
        waitUntil(() -> "操作成功".equals(toast()) && status(1) == 2);
        // The list reloads its first page, where repair 1 no longer is.
        waitUntil(() -> !text(screen, R.id.search_repair_mRecyclerView, 0, R.id.item_info).contains("厨房水管漏水"));
        assertEquals(10, count(rows));
        tab(screen, R.id.search_repair_btn3, 4);
        assertTrue(text(screen, R.id.search_repair_mRecyclerView, 0, R.id.item_info).contains("厨房水管漏水"));
        child(screen, R.id.search_repair_mRecyclerView, 0, R.id.item_repair_btn_processing).performClick();
        waitUntil(() -> status(1) == 1 && count(rows) == 3);
    }

    @Test
    public void theDialogAssignsTheChosenWorkerToTheTappedRepair() {
        SearchRepairUserActivity screen = start(SearchRepairUserActivity.class);
        tab(screen, R.id.search_repair_btn1, 10);
        child(screen, R.id.search_repair_mRecyclerView, 0, R.id.item_repair_btn_allocation).performClick();
        idle();
        DialogSelectFirmFragment dialog = (DialogSelectFirmFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        View root = dialog.requireView();
        waitUntil(() -> dialog.getMFirmList().size() == 2);
        root.findViewById(R.id.dialog_fragment_select_user_ok).performClick();
        assertEquals("请选择工人", toast());
        assertTrue(dialog.isAdded());

        open(root, R.id.dialog_fragment_select_user_spinner_firm).performItemClick(1);
        waitUntil(() -> dialog.getMStoreList().size() == 1);
        open(root, R.id.dialog_fragment_select_user_spinner_store).performItemClick(1);
        assertEquals(4, open(root, R.id.dialog_fragment_select_user_spinner_store_1).getListView().getAdapter().getCount());
        // "所有项" as the store leaves only "所有项" as the sub-store.
        open(root, R.id.dialog_fragment_select_user_spinner_store).performItemClick(0);
        assertEquals(1, open(root, R.id.dialog_fragment_select_user_spinner_store_1).getListView().getAdapter().getCount());
        assertEquals("所有项", ((TextView) root.findViewById(R.id.dialog_fragment_select_user_spinner_store_1)).getText().toString());

        open(root, R.id.dialog_fragment_select_user_spinner_store).performItemClick(1);
        open(root, R.id.dialog_fragment_select_user_spinner_store_1).performItemClick(2);
        waitUntil(() -> dialog.getMUserList().size() == 1);
        open(root, R.id.dialog_fragment_select_user_spinner_user).performItemClick(1);
        root.findViewById(R.id.dialog_fragment_select_user_ok).performClick();
        // Screens left by earlier tests get the event too; their dispatch of no repair fails.
        waitUntil(() -> ShadowToast.showedToast("已派给王经纪"));
        assertFalse(dialog.isAdded());
        assertEquals(3, server.store.find("repairs", 1).get("userId").getAsInt());
        assertEquals("王经纪", server.store.find("repairs", 1).get("workerName").getAsString());
        assertEquals(0, server.store.find("repairs", 3).get("userId").getAsInt());
    }

    @Test
    public void theDetailsShowTheRepairAndItsPictures() {
        SearchRepairActivity screen = start(SearchRepairActivity.class);
        tab(screen, R.id.search_repair_btn1, 10);
        child(screen, R.id.search_repair_mRecyclerView, 1, R.id.item_repair_btn_look_details).performClick();
        RepairDetailsActivity details = start(RepairDetailsActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("刘芳", ((TextView) details.findViewById(R.id.repair_details_name)).getText().toString());
        assertEquals("13900000002", ((TextView) details.findViewById(R.id.repair_details_phone)).getText().toString());
        assertEquals("阳光花园1号楼1单元202", ((TextView) details.findViewById(R.id.repair_details_address)).getText().toString());
        assertEquals("卫生间马桶堵塞", ((TextView) details.findViewById(R.id.repair_details_content)).getText().toString());
        assertEquals(3, count(list(details, R.id.repair_details_mRecyclerView)));
        details.findViewById(R.id.repair_details_call1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_ok).performClick();
        assertEquals("tel:13900000002", shadowOf(details).getNextStartedActivity().getDataString());
    }
}
