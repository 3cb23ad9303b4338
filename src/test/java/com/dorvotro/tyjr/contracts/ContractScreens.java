/*
 * Base class for the contract screen tests: it reaches each screen through the same taps the app
 * uses, reads records back from `server.store`, and drives rows of `BaseQuickAdapter` lists. Row
 * helpers add the adapter's header count, so an index means a data item, not an adapter position.
 * `pickStore` creates a counter of list changes before its first spinner pick and waits on it
 * after each step. That way each wait covers the reply to that step's search, not an earlier one.
 */
package com.dorvotro.tyjr.contracts;

import static com.dorvotro.tyjr.R.id.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorvotro.tyjr.BackendTest;
import com.dorvotro.tyjr.bean.Row;
import com.dorvotro.tyjr.fragment.SearchFragment;
import com.dorvotro.tyjr.ui.activity.SelectUserActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/** Opens the contract screens as their openers do and works their views. */
abstract class ContractScreens extends BackendTest {
    /** Opens what the button of search row i opens. */
    <T extends Activity> T fromSearch(Class<? extends Activity> search, int i, int button, Class<T> target) {
        Activity screen = start(search);
        RecyclerView list = list(screen, search_lease_mRecyclerView);
        // The search list fills asynchronously, so the click waits until the adapter holds more
        // than i items; clicking sooner would find no row view.
        waitUntil(() -> data(list).size() > i);
        dataRow(list, i).findViewById(button).performClick();
        return next(screen, target);
    }

    static JsonObject stored(String list, int id) {
        // Looks up record id in the named list of the test backend's store. The tests expect null
        // here once a delete has gone through.
        return server.store.find(list, id);
    }

    static Row ledgerRow(int id) {
        // Parses the stored ledger record into `Row` with Gson, so a test can compare typed fields
        // instead of JSON members.
        return new Gson().fromJson(stored("ledger", id), Row.class);
    }

    static String fields(JsonObject o, String... keys) {
        // Joins the string values of the keys with single spaces; values "x" and "y" give "x y". A
        // missing key makes `o.get` return null, and `getAsString` then throws.
        return Arrays.stream(keys).map(key -> o.get(key).getAsString()).collect(Collectors.joining(" "));
    }

    static String texts(Activity a, int... ids) {
        return Arrays.stream(ids).mapToObj(id -> text(a, id)).collect(Collectors.joining(" "));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void submit(Activity a, int button, String message) {
        // The toast is read after the click, so the assertion sees the message that this submit
        // produced.
        click(a, button);
        assertEquals(message, toast());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    static List<?> data(RecyclerView list) {
        // Works only for lists whose adapter is a `BaseQuickAdapter`; any other adapter throws
        // `ClassCastException` here.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** The view of data row i, after the rows above the data. */
    static View dataRow(RecyclerView list, int i) {
        // Skips the header views. With one header, data item 0 sits at adapter position 1.
        return row(list, i + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount());
    }

    static String rowText(RecyclerView list, int i, int id) {
        return text(dataRow(list, i), id);
    }

    static void rowType(RecyclerView list, int i, int id, String text) {
        ((EditText) dataRow(list, i).findViewById(id)).setText(text);
    }

    static String popupTitle(PopupWindow popup) {
        return text(popup.getContentView(), pop_sub_title);
    }

    static void popupOk(PopupWindow popup) {
        popup.getContentView().findViewById(tv_pop_ok).performClick();
    }

    /**
     * Picks 安居房产, its store 安居城东店 and the sub-store at the position (0: the whole store) in
     * the filter bar, and waits for the list to show the replies of the two searches they make.
     */
    static void pickStore(FragmentActivity screen, RecyclerView list, int subStore) {
        // The counter is made before any pick, so replies to the firm pick are counted too.
        AtomicInteger replies = changes(list);
        SearchFragment bar = (SearchFragment) screen.getSupportFragmentManager().findFragmentById(top_fragment);
        // Picking index 1 needs the firm list loaded; before that the spinner has nothing to
        // choose.
        waitUntil(() -> !bar.getMFirmList().isEmpty());
        pick(screen.findViewById(search_fragment_spinner_firm), 1);
        // The firm pick both reruns the search (one reply) and fills the store list that the next
        // pick needs.
        waitUntil(() -> !bar.getMStoreList().isEmpty() && replies.get() == 1);
        pick(screen.findViewById(search_fragment_spinner_store), 1);
        pick(screen.findViewById(search_fragment_spinner_store_1), subStore);
        // The store and sub-store picks together bring the count to two, so the list now shows the
        // final filter.
        waitUntil(() -> replies.get() == 2);
    }

    /** Chooses a customer through the picker the opener's button starts. */
    void chooseCustomer(Activity opener, int button, String name) {
        click(opener, button);
        SelectUserActivity picker = next(opener, SelectUserActivity.class);
        type(picker, select_user_name, name);
        click(picker, select_user_query);
        RecyclerView found = list(picker, select_user_recyclerView);
        // The query answers asynchronously; the first found customer is submitted only once a row
        // exists.
        waitUntil(() -> !data(found).isEmpty());
        dataRow(found, 0).findViewById(select_user_btn_submit).performClick();
    }
}
