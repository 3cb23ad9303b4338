/*
 * Drives the ledger-entry form under Robolectric against the test backend. It checks the form's
 * cascade of type, firm, store, sub-store and broker spinners, its address picker fragment, the
 * toasts submit gives on incomplete input, and the row the server stores. The spinners load
 * asynchronously, so each step waits on a spinner label before asserting. The results are then
 * read back through server.store and through the ledger list helpers inherited from LedgerScreens.
 * The helpers here flatten a whole selection or record into one string, so one assertion covers
 * it.
 */
package com.dorvotro.tyjr.ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.ui.activity.TZDetailsActivity;
import com.google.gson.JsonObject;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class TZDetailsTest extends LedgerScreens {

    /**
     * Reads the five shown labels in cascade order: type, firm, store, sub-store, broker.
     */
    private static List<String> choice(TZDetailsActivity form) {
        return Arrays.asList(text(form, R.id.spinner_type), text(form, R.id.spinner_firm), text(form, R.id.spinner_store),
                text(form, R.id.spinner_store_1), text(form, R.id.spinner_user));
    }

    private static View picker(TZDetailsActivity form) {
        // The address picker is the fragment at top_fragment; requireView throws if it has no view
        // yet, so call this only after the form has started.
        return form.getSupportFragmentManager().findFragmentById(R.id.top_fragment).requireView();
    }

    /**
     * Appends a '|' after every field, so fields "a" and "b" give "a|b|" and an empty field adds a
     * bare "|", as in the "||" ending below. A name missing from the row makes row.get return null
     * and getAsString throw.
     */
    private static String fields(JsonObject row, String... names) {
        StringBuilder out = new StringBuilder();
        for (String name : names) {
            out.append(row.get(name).getAsString()).append('|');
        }
        return out.toString();
    }

    @Test
    public void anEntryIsAddedAndShowsInTheList() {
        RecyclerView list = ledgerTab();
        tab.findViewById(R.id.search_tv_add_tz).performClick();
        // Adding opens the form with an intent that carries no extras, unlike the edit test, which
        // opens it from a list row.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNull(intent.getExtras());
        TZDetailsActivity form = start(TZDetailsActivity.class, intent);
        // The broker is the last spinner of the cascade to fill, so its default label marks the
        // end of the initial load.
        waitUntil(() -> text(form, R.id.spinner_user).equals("张经理"));
        assertEquals(Arrays.asList("业主", "安居房产", "安居城东店", "城东一分店", "张经理"), choice(form));

        // Changing type and firm reloads the spinners below them; the broker label changing marks
        // the end of that reload.
        pick(form.findViewById(R.id.spinner_type), 1);
        pick(form.findViewById(R.id.spinner_firm), 1);
        waitUntil(() -> text(form, R.id.spinner_user).equals("孙经纪"));
        assertEquals(Arrays.asList("代理", "乐家置业", "乐家湖滨店", "湖滨一分店", "孙经纪"), choice(form));
        View picker = picker(form);
        // The address is chosen top-down: the estate search first, then the four picker levels in
        // order.
        choose(picker, R.id.rl_search, "翠湖苑");
        choose(picker, R.id.tv_1, "1");
        choose(picker, R.id.tv_2, "1");
        choose(picker, R.id.tv_3, "1层");
        choose(picker, R.id.tv_4, "102");
        ((EditText) form.findViewById(R.id.storeNumber)).setText("D100");
        form.findViewById(R.id.btn_submit).performClick();
        waitUntil(form::isFinishing);
        assertEquals("操作成功", toast());

        // The row is looked up by the typed store number. The account number 1014 is assigned by
        // the server and is only checked in the expected string.
        JsonObject row = server.store.findBy("ledger", "storeNo", "D100");
        assertEquals("1014|2|4.5|2|孙经纪|2|3|5|13|26|翠湖苑-1-1-1层-102|湖滨一分店|",
                fields(row, "accountNo", "type", "storeId", "companyId", "masterBroker", "buildingId", "edificeId",
                        "unitId", "flowerId", "familyId", "address", "storeName"));
        // The list behind was searched by the floor picked in the form; it reloads with the new entry.
        waitUntil(() -> entries(list) == 2);
        // The new entry appears second in the reloaded list, at index 1.
        assertEquals("台账编号：1014\n店内编号：D100\n地址：翠湖苑-1-1-1层-102\n公司-门店：乐家置业-湖滨一分店\n经纪人：孙经纪",
                ledger(list).get(1));
    }

    @Test
    public void submitWantsAStoreNumberThenACompleteFirmStoreBroker() {
        loginAs("admin");
        TZDetailsActivity form = start(TZDetailsActivity.class);
        waitUntil(() -> text(form, R.id.spinner_user).equals("张经理"));
        NiceSpinner subStore = form.findViewById(R.id.spinner_store_1);
        assertEquals(Arrays.asList("城东一分店", "城东二分店", "城东三分店"), items(subStore));
        // Sub-store index 2 has no brokers, so the broker label clears.
        pick(subStore, 2);
        waitUntil(() -> text(form, R.id.spinner_user).isEmpty());
        // Submit checks the store number first: with it empty, the store-number prompt shows even
        // though the broker is missing too.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入店内编号", toast());
        ((EditText) form.findViewById(R.id.storeNumber)).setText("D200");
        form.findViewById(R.id.btn_submit).performClick();
        // With a number but no broker, the firm-store-broker prompt shows and the form stays open.
        assertEquals("请选择正确的公司-门店-经纪人", toast());
        assertFalse(form.isFinishing());

        pick(subStore, 1);
        waitUntil(() -> text(form, R.id.spinner_user).equals("王经纪"));
        form.findViewById(R.id.btn_submit).performClick();
        waitUntil(form::isFinishing);
        // The address picker was never touched, so each of the five address parts is stored as the
        // picker's all-items label and familyId is empty.
        assertEquals("1|1.3|1|王经纪|所有项-所有项-所有项-所有项-所有项||",
                fields(server.store.findBy("ledger", "storeNo", "D200"), "type", "storeId", "companyId",
                        "masterBroker", "address", "familyId"));
    }

    @Test
    public void aFirmWithNoStoresOrAStoreWithNoSubStoresLeavesNoBrokerToSubmit() {
        // Seeds a firm with no stores, a firm whose only store leaves no broker, and an extra
        // store under firm 1 that also leaves no broker.
        addStore(1, 0, "安居城西店");
        addFirm("恒信地产");
        addStore(addFirm("德佑"), 0, "德佑总店");
        loginAs("admin");
        TZDetailsActivity form = start(TZDetailsActivity.class);
        waitUntil(() -> text(form, R.id.spinner_user).equals("张经理"));
        ((EditText) form.findViewById(R.id.storeNumber)).setText("D300");
        NiceSpinner firm = form.findViewById(R.id.spinner_firm);
        // Firm index 2 is the new firm with no stores, so the cascade below it empties.
        pick(firm, 2);
        waitUntil(() -> text(form, R.id.spinner_user).isEmpty());
        pick(firm, 3);
        waitUntil(() -> text(form, R.id.spinner_store).equals("德佑总店"));
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择正确的公司-门店-经纪人", toast());

        pick(firm, 0);
        waitUntil(() -> text(form, R.id.spinner_user).equals("张经理"));
        pick(form.findViewById(R.id.spinner_store), 1);
        assertEquals("", text(form, R.id.spinner_user));
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择正确的公司-门店-经纪人", toast());
        assertFalse(form.isFinishing());
        // The empty lists must not surface as the data-parse-error toast.
        assertFalse(ShadowToast.showedToast("数据解析错误"));
    }

    @Test
    public void anEntryIsEditedFromItsRowAndTheChangeShowsInTheList() {
        RecyclerView list = ledgerTab();
        // This row is the entry with account number 1007, as read back below.
        rows(list).get(7).findViewById(R.id.btn_update).performClick();
        TZDetailsActivity form = next(home, TZDetailsActivity.class);
        View picker = picker(form);
        // Spinners and the picker's room field fill from separate loads, so the wait covers both.
        waitUntil(() -> text(form, R.id.spinner_user).equals("张经理") && text(picker, R.id.tv_4).equals("101"));
        assertEquals(Arrays.asList("买卖", "安居房产", "安居城东店", "城东一分店", "张经理"), choice(form));
        assertEquals(Arrays.asList("阳光花园", "2", "2", "1层"), Arrays.asList(text(picker, R.id.edit_search),
                text(picker, R.id.tv_1), text(picker, R.id.tv_2), text(picker, R.id.tv_3)));
        EditText storeNumber = form.findViewById(R.id.storeNumber);
        assertEquals("D007", storeNumber.getText().toString());

        storeNumber.setText("D107");
        pick(form.findViewById(R.id.spinner_user), 1);
        form.findViewById(R.id.btn_submit).performClick();
        waitUntil(form::isFinishing);
        // The type is kept though its spinner was not touched.
        assertEquals("D107|4|李经纪|1.2|19|", fields(server.store.findBy("ledger", "accountNo", "1007"),
                "storeNo", "type", "masterBroker", "storeId", "familyId"));
        // The edited entry's text is at index 6 of ledger(list), while its edit button was found
        // at rows(list) index 7.
        waitUntil(() -> ledger(list).get(6).contains("店内编号：D107"));
        assertTrue(ledger(list).get(6).endsWith("经纪人：李经纪"));
    }
}
