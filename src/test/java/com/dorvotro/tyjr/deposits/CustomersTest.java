/*
 * Tests the customer search screen opened from the contract tab. It checks the row fields and
 * dialling, searches by name, identity, second phone and phone, and toggles the my-customers
 * checkbox. It adds, edits and deletes a customer through `AddUserActivity` and the confirm popup.
 * It also checks the password dialog's rules. Field searches leave their text in place, so each
 * test clears a field and waits for all four rows before using the next one.
 */
package com.dorvotro.tyjr.deposits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.ui.activity.AddUserActivity;
import com.dorvotro.tyjr.ui.activity.SearchUserActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CustomersTest extends Screens {
    private SearchUserActivity screen;
    private RecyclerView list;

    /** Opens the customer search from the contract tab; it lists every customer, newest first. */
    private void openList() {
        screen = open(R.id.rb_contract, R.id.my_contract_user_lin, SearchUserActivity.class);
        list = screen.findViewById(R.id.search_user_mRecyclerView);
        waitUntil(() -> count(list) == 4);
    }

    /**
     * Only sets the given field; text already in other fields stays and is sent with this search.
     */
    private void search(int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(R.id.search_user_search_btn).performClick();
    }

    private String name(int position) {
        return text(row(list, position), R.id.item_search_name);
    }

    private void tap(int position, int button) {
        row(list, position).findViewById(button).performClick();
    }

    @Test
    public void searchByFieldsAndMyCustomersAndCall() {
        openList();
        // Row 0 is the newest customer, member 4, with every contact field filled.
        assertTexts(row(list, 0), new int[]{R.id.item_search_name, R.id.item_search_sex, R.id.item_search_authentication,
                        R.id.item_search_phone1, R.id.item_search_phone2, R.id.item_search_number, R.id.item_search_wxNumber},
                "吴丽", "女", "已认证", "13900000004", "01088880004", "4", "wuli04");
        assertTexts(row(list, 3), new int[]{R.id.item_search_name, R.id.item_search_sex, R.id.item_search_authentication},
                "陈小明", "男", "未认证");
        assertEquals("女", text(row(list, 2), R.id.item_search_sex));
        // The second phone's icon dials that landline number.
        tap(0, R.id.item_search_phone2_img);
        assertDials(screen, "01088880004");
        pullOffline(screen.findViewById(R.id.search_user_refresh), -400);

        search(R.id.search_user_name, "周");
        waitUntil(() -> count(list) == 1);
        assertEquals("周建国", name(0));
        ((EditText) screen.findViewById(R.id.search_user_name)).setText("");
        search(R.id.search_user_identity, "1992");
        // The first row is checked rather than the count, since the identity search may match more
        // than one customer.
        waitUntil(() -> "刘芳".equals(name(0)));
        search(R.id.search_user_identity, "");
        waitUntil(() -> count(list) == 4);
        search(R.id.search_user_phone2, "0108");
        waitUntil(() -> count(list) == 1 && "吴丽".equals(name(0)));
        search(R.id.search_user_phone2, "");
        waitUntil(() -> count(list) == 4);
        search(R.id.search_user_phone, "555");
        // A phone fragment that matches nothing empties the list and shows the empty-result toast.
        waitToast("没有查找到结果");
        assertEquals(0, count(list));
        search(R.id.search_user_phone, "");
        waitUntil(() -> count(list) == 4);

        screen.findViewById(R.id.search_user_search_SelfCheckBoxLin).performClick();
        // Only two customers belong to the logged-in broker; a second click turns the filter off
        // again.
        waitUntil(() -> count(list) == 2);
        assertEquals("周建国", name(0));
        assertEquals("陈小明", name(1));
        screen.findViewById(R.id.search_user_search_SelfCheckBoxLin).performClick();
        waitUntil(() -> count(list) == 4);
    }

    @Test
    public void addEditAndDeleteACustomer() {
        openList();
        tap(0, R.id.item_search_add_btn);
        AddUserActivity add = next(screen, AddUserActivity.class);
        ((EditText) add.findViewById(R.id.add_user_name)).setText("郑强");
        add.findViewById(R.id.add_user_sex1).performClick();
        ((EditText) add.findViewById(R.id.add_user_phone)).setText("13900000005");
        add.findViewById(R.id.add_user_submit).performClick();
        // The add screen closes itself once the save succeeds, so the toast and the store are read
        // after that.
        waitUntil(add::isFinishing);
        assertEquals("操作成功", toast());
        JsonObject saved = server.store.find("members", 5);
        assertEquals("郑强", saved.get("name").getAsString());
        // The new member gets id 5 and broker id 1 without any broker being chosen on the form.
        assertEquals(1, saved.get("brokerId").getAsInt());
        // The list is reloaded so the new customer shows first, with the sex that the first sex
        // option set.
        restart(screen);
        waitUntil(() -> count(list) == 5);
        assertEquals("郑强", name(0));
        assertEquals("男", text(row(list, 0), R.id.item_search_sex));

        tap(0, R.id.item_search_update_btn);
        AddUserActivity edit = next(screen, AddUserActivity.class);
        // The edit screen opens with the stored phone already filled in.
        assertEquals("13900000005", text(edit, R.id.add_user_phone));
        ((EditText) edit.findViewById(R.id.add_user_phone2)).setText("01088880005");
        edit.findViewById(R.id.add_user_submit).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("01088880005", saved.get("phoneNo2").getAsString());
        restart(screen);
        waitUntil(() -> "01088880005".equals(text(row(list, 0), R.id.item_search_phone2)));

        tap(0, R.id.item_search_delete_btn);
        View confirm = screen.getPopupWindow().getContentView();
        assertEquals("确认删除？", text(confirm, R.id.pop_sub_title));
        // Confirming the popup removes member 5 from the store, and the list returns to four rows.
        confirm.findViewById(R.id.tv_pop_ok).performClick();
        waitUntil(() -> count(list) == 4);
        assertNull(server.store.find("members", 5));
    }

    @Test
    public void aPasswordNeedsSixCharacters() {
        openList();
        // Row 3 is the oldest customer, member 1; cancelling the dialog just closes it.
        tap(3, R.id.item_search_updatePwd_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_add_user_cancel_btn).performClick();
        assertFalse(dialog.isShowing());

        tap(3, R.id.item_search_updatePwd_btn);
        dialog = ShadowDialog.getLatestDialog();
        View ok = dialog.findViewById(R.id.dialog_add_user_ok_btn);
        EditText password = dialog.findViewById(R.id.dialog_add_user_pwd);
        // An empty password and a 5-character one are each refused with their own toast, and the
        // dialog stays open.
        ok.performClick();
        assertEquals("请输入密码", toast());
        password.setText("12345");
        ok.performClick();
        assertEquals("密码必须6位以上", toast());
        assertTrue(dialog.isShowing());
        password.setText("123456");
        // Six characters pass: the dialog closes and the password is saved on member 1.
        ok.performClick();
        assertFalse(dialog.isShowing());
        waitToast("操作成功");
        assertEquals("123456", server.store.find("members", 1).get("password").getAsString());
    }
}
