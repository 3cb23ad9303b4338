package com.dorvotro.tyjr.deposits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.ui.activity.SearchDepositActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

public class DepositsTest extends Screens {
    private static final int[] ROW = {R.id.item_deposit_address, R.id.item_deposit_deposit, R.id.item_deposit_Terms_of_payment,
            R.id.item_deposit_Payment_status, R.id.item_deposit_deduction_status, R.id.item_deposit_default_state,
            R.id.item_deposit_source, R.id.item_deposit_phone_no};

    private SearchDepositActivity screen;
    private RecyclerView list;

    /** Opens the deposit search from the me tab and pulls down, which searches without a filter. */
    private void openAll() {
        screen = open(R.id.rb_my, R.id.my_deposit_lin);
        list = screen.findViewById(R.id.deposit_mRecyclerView);
        pull(screen.findViewById(R.id.deposit_refresh), 400);
        waitUntil(() -> count(list) == 10);
    }

    private void search(String ledgerNo) {
        EditText field = screen.findViewById(R.id.search_fragment_searchTZNumber);
        field.setText(ledgerNo);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private JsonObject deposit(int id) {
        return server.store.find("deposits", id);
    }

    @Test
    public void searchPagesShowsEachRowsStatusAndCalls() {
        openAll();
        pull(screen.findViewById(R.id.deposit_refresh), 400);
        assertEquals(12, count(list));
        pull(screen.findViewById(R.id.deposit_refresh), 400);
        assertEquals(12, count(list));
        assertTexts(row(list, 0), ROW, "阳光花园1号楼1单元101", "500.0", "线下交款", "已支付", "未扣除", "未违约", "客户App", "13900000001");
        assertTexts(row(list, 1), ROW, "阳光花园1号楼1单元202", "800.0", "App交款", "已支付", "未扣除", "已违约", "后台", "13900000002");
        assertTexts(row(list, 2), ROW, "阳光花园1号楼1单元202", "300.0", "App交款", "未支付", "未扣除", "未违约", "员工App", "13900000003");
        assertEquals("已扣除", text(row(list, 3), R.id.item_deposit_deduction_status));

        search("1002");
        waitUntil(() -> count(list) == 8);
        assertEquals("800.0", text(row(list, 0), R.id.item_deposit_deposit));
        row(list, 1).findViewById(R.id.item_deposit_phone_layout).performClick();
        View popup = screen.getPopupWindow().getContentView();
        assertEquals("是否拨打13900000003?", text(popup, R.id.pop_sub_title));
        popup.findViewById(R.id.tv_pop_ok).performClick();
        assertDial(screen, "13900000003");
    }
}
