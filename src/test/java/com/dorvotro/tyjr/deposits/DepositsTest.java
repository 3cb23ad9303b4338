/*
 * Tests the deposit list opened from the me tab. A pull searches without a filter and later pulls
 * page through the rows. Each row's texts and statuses are checked. Row buttons are enabled or
 * disabled by payment, deduction, breach and source. Other steps toggle breach, delete through a
 * confirm popup, and add or edit a deposit in `AddDepositActivity`. Results are checked both on
 * screen and in the stored records.
 */
package com.dorvotro.tyjr.deposits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.bean.Plan;
import com.dorvotro.tyjr.ui.activity.AddDepositActivity;
import com.dorvotro.tyjr.ui.activity.SearchDepositActivity;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

public class DepositsTest extends Screens {
    /**
     * View ids in the order of the expected texts passed to `assertTexts`.
     */
    private static final int[] ROW = {R.id.item_deposit_address, R.id.item_deposit_deposit, R.id.item_deposit_Terms_of_payment,
            R.id.item_deposit_Payment_status, R.id.item_deposit_deduction_status, R.id.item_deposit_default_state,
            R.id.item_deposit_source, R.id.item_deposit_phone_no};

    private SearchDepositActivity screen;
    private RecyclerView list;

    /** Opens the deposit search from the me tab and pulls down, which searches without a filter. */
    private void openAll() {
        screen = open(R.id.rb_my, R.id.my_deposit_lin, SearchDepositActivity.class);
        list = screen.findViewById(R.id.deposit_mRecyclerView);
        pull(screen.findViewById(R.id.deposit_refresh), 400);
        // The first page holds 10 of the 12 deposits.
        waitUntil(() -> count(list) == 10);
    }

    private JsonObject deposit(int id) {
        return server.store.find("deposits", id);
    }

    @Test
    public void searchPagesShowsEachRowsStatusAndCalls() {
        openAll();
        // The next pull loads the last 2 rows; the later pull adds none, because the list has
        // ended.
        pull(screen.findViewById(R.id.deposit_refresh), 400);
        assertEquals(12, count(list));
        pullOffline(screen.findViewById(R.id.deposit_refresh), 400);
        pull(screen.findViewById(R.id.deposit_refresh), 400);
        assertEquals(12, count(list));
        // Row 0 is deposit 12, the newest; these rows show the mapped payment, deduction, breach
        // and source texts.
        assertTexts(row(list, 0), ROW, "阳光花园1号楼1单元101", "500.0", "线下交款", "已支付", "未扣除", "未违约", "客户App", "13900000001");
        assertTexts(row(list, 1), ROW, "阳光花园1号楼1单元202", "800.0", "App交款", "已支付", "未扣除", "已违约", "后台", "13900000002");
        assertTexts(row(list, 2), ROW, "阳光花园1号楼1单元202", "300.0", "App交款", "未支付", "未扣除", "未违约", "员工App", "13900000003");
        assertEquals("已扣除", text(row(list, 3), R.id.item_deposit_deduction_status));

        // The number search keeps 8 deposits, with the 800 one first.
        search(screen.findViewById(R.id.search_fragment_searchTZNumber), "1002");
        waitUntil(() -> count(list) == 8);
        assertEquals("800.0", text(row(list, 0), R.id.item_deposit_deposit));
        // Tapping a row's phone area dials that row's number.
        row(list, 1).findViewById(R.id.item_deposit_phone_layout).performClick();
        assertDials(screen, "13900000003");

        search(screen.findViewById(R.id.search_fragment_searchStoreNumber), "D001");
        // Adding the store number narrows the list to 4.
        waitUntil(() -> count(list) == 4);
    }

    @Test
    public void deleteOnlyAfterConfirming() {
        openAll();
        row(list, 0).findViewById(R.id.item_deposit_btn_delete).performClick();
        View popup = screen.getPopupWindow2().getContentView();
        assertEquals("确认删除？", text(popup, R.id.pop_sub_title));
        // Cancel only closes the popup; the row is deleted only after a second delete tap and OK.
        popup.findViewById(R.id.tv_pop_cancle).performClick();
        assertFalse(screen.getPopupWindow2().isShowing());
        row(list, 0).findViewById(R.id.item_deposit_btn_delete).performClick();
        screen.getPopupWindow2().getContentView().findViewById(R.id.tv_pop_ok).performClick();
        waitToast("操作成功");
        // After the delete the list reloads; the 800 deposit moves to the top and the page is full
        // at 10.
        waitUntil(() -> "800.0".equals(text(row(list, 0), R.id.item_deposit_deposit)));
        assertEquals(10, count(list));
        assertNull(deposit(12));
    }

    private static void assertButtons(View row, boolean breach, boolean clear, boolean edit) {
        assertEquals(breach, row.findViewById(R.id.item_deposit_btn_default).isEnabled());
        assertEquals(clear, row.findViewById(R.id.item_deposit_btn_enable).isEnabled());
        // One flag covers both update and delete, which the rules always enable together.
        assertEquals(edit, row.findViewById(R.id.item_deposit_btn_update).isEnabled());
        assertEquals(edit, row.findViewById(R.id.item_deposit_btn_delete).isEnabled());
    }

    @Test
    public void breachOnAndOffByTheRowButtonsTheRulesEnable() {
        openAll();
        assertButtons(row(list, 1), false, true, false); // in breach, from the back office
        assertButtons(row(list, 2), false, false, false); // unpaid, from the staff App
        assertButtons(row(list, 3), false, false, false); // deducted
        assertButtons(row(list, 4), true, false, true); // from the back office
        assertButtons(row(list, 5), true, false, false); // from the customer App, confirmed
        assertButtons(row(list, 6), true, false, false); // source 3
        assertButtons(row(list, 7), false, false, true); // unpaid, from the customer App

        // Row 0, deposit 12, starts with breach allowed; once marked, only clearing is enabled and
        // editing is locked.
        assertButtons(row(list, 0), true, false, true);
        row(list, 0).findViewById(R.id.item_deposit_btn_default).performClick();
        waitUntil(() -> "已违约".equals(text(row(list, 0), R.id.item_deposit_default_state)));
        // The breach toggle writes `breakContractStatus` 1, and clearing it writes 0.
        assertEquals(1, deposit(12).get("breakContractStatus").getAsInt());
        assertButtons(row(list, 0), false, true, false);
        row(list, 0).findViewById(R.id.item_deposit_btn_enable).performClick();
        waitUntil(() -> "未违约".equals(text(row(list, 0), R.id.item_deposit_default_state)));
        assertEquals(0, deposit(12).get("breakContractStatus").getAsInt());
        assertButtons(row(list, 0), true, false, true);
    }

    @Test
    public void addFromAPlanRowNeedsAnAmountAndACustomer() {
        loginAs("admin");
        String address = server.store.find("ledger", 2).get("address").getAsString();
        // The screen is opened as a plan row opens it, with the plan parsed from stored plan 2 and
        // the ledger address.
        Intent intent = new Intent().putExtra("data", new Gson().fromJson(server.store.find("plans", 2), Plan.class))
                .putExtra("address", address);
        AddDepositActivity add = start(AddDepositActivity.class, intent);
        // The address is shown with the plan's label after " - ".
        assertEquals(address + " - 01", text(add, R.id.add_deposit_address));
        add.findViewById(R.id.add_deposit_query).performClick();
        // Querying with an empty name is refused before any search is sent.
        assertEquals("请输入需要查询的内容", toast());
        ((EditText) add.findViewById(R.id.add_deposit_name)).setText("刘");
        add.findViewById(R.id.add_deposit_query).performClick();
        RecyclerView users = add.findViewById(R.id.add_deposit_recyclerView);
        waitUntil(() -> count(users) == 2);
        assertEquals("13900000002", text(row(users, 1), R.id.item_select_user_phone));

        View send = add.findViewById(R.id.dd_deposit_select_send);
        // Send checks the amount before the customer, so each missing field gets its own toast in
        // turn.
        send.performClick();
        assertEquals("请输入定金", toast());
        ((EditText) add.findViewById(R.id.add_deposit_select_rentBranch)).setText("800");
        send.performClick();
        assertEquals("请选择客户", toast());
        row(users, 1).findViewById(R.id.select_user_btn_submit).performClick();
        assertEquals("刘芳", text(add, R.id.add_deposit_select_name));
        ((ViewGroup) ((CommonTabLayout) add.findViewById(R.id.add_deposit_tab)).getChildAt(0)).getChildAt(1).performClick();
        send.performClick();
        waitUntil(add::isFinishing);
        assertEquals("操作成功", toast());
        JsonObject saved = deposit(13);
        // Several stored members are compared in one string; numbers print as JSON, so the amount
        // appears as 800.0.
        assertEquals("{2,2,800.0,1,2}", "{" + saved.get("housePlanId") + "," + saved.get("memberId") + "," + saved.get("amount")
                + "," + saved.get("budgetWay") + "," + saved.get("clientType") + "}");

        openAll();
        search(screen.findViewById(R.id.search_fragment_searchTZNumber), "1002");
        // The same search now finds 9 rows, one more than before, with the new unpaid deposit on
        // top.
        waitUntil(() -> count(list) == 9);
        assertTexts(row(list, 0), ROW, address, "800.0", "App交款", "未支付", "未扣除", "未违约", "员工App", "13900000002");
    }

    @Test
    public void editLoadsTheRowAndSavesItOnItsOwnPlan() {
        openAll();
        row(list, 0).findViewById(R.id.item_deposit_btn_update).performClick();
        AddDepositActivity edit = next(screen, AddDepositActivity.class);
        // The edit screen loads the row's address, amount and customer, and keeps the first tab
        // selected.
        assertTexts(edit.getWindow().getDecorView(), new int[]{R.id.add_deposit_address, R.id.add_deposit_select_rentBranch,
                        R.id.add_deposit_select_name, R.id.add_deposit_select_phone, R.id.add_deposit_select_number},
                "阳光花园1号楼1单元101 - 整租", "500.0", "陈小明", "13900000001", "110101199001011234");
        assertEquals(0, ((CommonTabLayout) edit.findViewById(R.id.add_deposit_tab)).getCurrentTab());
        EditText amount = edit.findViewById(R.id.add_deposit_select_rentBranch);
        amount.setText(".");
        // A lone "." typed into the amount becomes "0." on the field.
        assertEquals("0.", amount.getText().toString());
        amount.setText("650");
        edit.findViewById(R.id.dd_deposit_select_send).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("操作成功", toast());
        JsonObject saved = deposit(12);
        // The save keeps the row's own plan and member and stores the new amount 650.
        assertEquals("{1,1,650.0,2}", "{" + saved.get("housePlanId") + "," + saved.get("memberId") + "," + saved.get("amount")
                + "," + saved.get("budgetWay") + "}");

        // The list is reloaded so row 0 shows the edited amount.
        restart(screen);
        waitUntil(() -> "650.0".equals(text(row(list, 0), R.id.item_deposit_deposit)));
    }
}
