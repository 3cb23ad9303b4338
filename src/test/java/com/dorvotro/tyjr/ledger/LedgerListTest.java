/*
 * Tests the ledger tab on the home screen: paging, the search fields, deleting and the row
 * buttons. Every test enters through ledgerTab, which sets home, ledger and tab, and reads rows as
 * their item_info text below the header row. Counts such as 10 per page and 13 in all come from
 * the server's ledger data. A deletion is checked both on screen and in server.store.
 */
package com.dorvotro.tyjr.ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.bean.Row;
import com.dorvotro.tyjr.ui.activity.AddAgencyContractActivity;
import com.dorvotro.tyjr.ui.activity.AddIntermediaryContractActivity;
import com.dorvotro.tyjr.ui.activity.DetailsListActivity;
import com.dorvotro.tyjr.ui.activity.RoomPlanActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LedgerListTest extends LedgerScreens {

    @Test
    public void theLedgerTabLoadsPageByPageAndSaysWhenNothingIsFound() {
        RecyclerView list = ledgerTab();
        // The first page holds 10 entries, and each entry's text begins with number, store number,
        // address, firm-store and broker.
        assertEquals(10, entries(list));
        assertTrue(ledger(list).get(0).startsWith("台账编号：1001\n店内编号：D001\n地址：阳光花园1号楼1单元101\n公司-门店：安居房产-城东一分店\n经纪人：张经理"));
        ViewGroup refresh = tab.findViewById(R.id.search_tz_refresh);
        // A pull-up of -300 loads page 2, which adds 3 entries to make 13.
        pull(refresh, -300);
        waitUntil(() -> entries(list) == 13);
        assertTrue(ledger(list).get(12).startsWith("台账编号：1013"));
        // Page 3 is empty: the rows stay and no "nothing found" shows, as the list is not empty.
        pull(refresh, -300);
        assertEquals(13, entries(list));
        assertFalse(ShadowToast.showedToast("没有查找到结果,试着添加一条吧"));

        // No ledger has store number D999, so the list empties and a toast says nothing was found.
        search(tab.findViewById(R.id.searchStoreNumber), "D999");
        waitUntil(() -> entries(list) == 0);
        assertEquals("没有查找到结果,试着添加一条吧", toast());
    }

    @Test
    public void eachFieldOfTheTabSearchesByItselfAndTypingClearsTheOthers() {
        RecyclerView list = ledgerTab();
        CheckBox mine = tab.findViewById(R.id.SelfCheckBox);
        EditText accountNo = tab.findViewById(R.id.searchTZNumber);
        EditText storeNo = tab.findViewById(R.id.searchStoreNumber);

        // Clicking the row around the box ticks it; the 4 entries left all belong to broker 张经理.
        tab.findViewById(R.id.SelfCheckBoxLin).performClick();
        waitUntil(() -> entries(list) == 4);
        assertTrue(mine.isChecked());
        for (String row : ledger(list)) {
            assertTrue(row.endsWith("经纪人：张经理"));
        }
        // Typing a ledger number unticks "only mine" and drops its broker from the search.
        search(accountNo, "1002");
        assertFalse(mine.isChecked());
        waitUntil(() -> entries(list) == 1 && ledger(list).get(0).startsWith("台账编号：1002"));
        // The same search again shows the row once.
        AtomicInteger replies = changes(list);
        // Sending the search action again on the same field reruns the search.
        accountNo.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> replies.get() > 0);
        // After the reply the list still holds 1 entry, not 2, so the reply replaced the rows.
        assertEquals(1, entries(list));

        search(storeNo, "D003");
        // A store number empties the ledger number field, and only the store-number search runs.
        assertEquals("", accountNo.getText().toString());
        waitUntil(() -> entries(list) == 1 && ledger(list).get(0).contains("店内编号：D003"));

        // Ticking "only mine" empties both fields.
        mine.setChecked(true);
        // Ticking the box itself, not its row, also clears the field and brings back the 4
        // entries.
        assertEquals("", storeNo.getText().toString());
        waitUntil(() -> entries(list) == 4);
    }

    @Test
    public void deletingAsksFirstAndTakesTheEntryOutOfTheListAndTheStandIn() {
        RecyclerView list = ledgerTab();
        // Row 1 is the first entry, 1001.
        rows(list).get(1).findViewById(R.id.btn_delete).performClick();
        PopupWindow popup = latestPopup();
        assertEquals("确认删除？", text(popup.getContentView(), R.id.pop_sub_title));
        popup.getContentView().findViewById(R.id.tv_pop_cancle).performClick();
        // Cancel closes the confirmation popup and deletes nothing; the entry is still there for
        // the second attempt.
        assertFalse(popup.isShowing());

        rows(list).get(1).findViewById(R.id.btn_delete).performClick();
        popup = latestPopup();
        popup.getContentView().findViewById(R.id.tv_pop_ok).performClick();
        assertFalse(popup.isShowing());
        // After the confirmed delete the list reloads and begins with 1002.
        waitUntil(() -> ledger(list).get(0).startsWith("台账编号：1002"));
        // The page is refilled to 10 entries from the 12 that remain.
        assertEquals(10, entries(list));
        // The server's ledger no longer holds 1001, so the delete reached the server.
        assertNull(server.store.findBy("ledger", "accountNo", "1001"));
        assertEquals(12, server.store.list("ledger").size());
    }

    @Test
    public void theRowButtonsOpenTheirScreensWithTheRow() {
        RecyclerView list = ledgerTab();
        List<Integer> buttons = Arrays.asList(R.id.btn_project, R.id.btn_add_agency_contract,
                R.id.btn_add_agency_intermediary, R.id.tz_btn_edit_list);
        List<Class<?>> screens = Arrays.asList(RoomPlanActivity.class, AddAgencyContractActivity.class,
                AddIntermediaryContractActivity.class, DetailsListActivity.class);
        // Each button starts its own screen, and the Row passed as "data" is entry 1002 at row 2.
        for (int i = 0; i < buttons.size(); i++) {
            rows(list).get(2).findViewById(buttons.get(i)).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), intent.getComponent().getClassName());
            assertEquals("1002", ((Row) intent.getParcelableExtra("data")).getAccountNo());
        }
    }
}
