/*
 * Base for ledger tests. ledgerTab sets the home, ledger and tab fields that subclasses then read,
 * and the static helpers turn a RecyclerView into row views and texts. Most helpers assume
 * position 0 is a header; names and popupList read popup lists whole. choose drives one level of
 * the address picker through its popup. addFirm and addStore add data to the server's store, so
 * they must run before a screen loads.
 */
package com.dorvotro.tyjr.ledger;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvotro.tyjr.BackendTest;
import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.ui.activity.MainHomeActivity;
import com.dorvotro.tyjr.ui.activity.SearchTZFragment;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Ways to reach the ledger screens and to act on their lists and popups. */
abstract class LedgerScreens extends BackendTest {
    /**
     * These three are set only by ledgerTab and stay null until it runs.
     */
    MainHomeActivity home;
    SearchTZFragment ledger;
    View tab;

    /** Logs in, opens the home screen and waits for the ledger tab's first page; returns its list. */
    RecyclerView ledgerTab() {
        loginAs("admin");
        home = start(MainHomeActivity.class);
        // Every fragment is checked and the last SearchTZFragment found is kept; if there is none,
        // ledger is not set and requireView fails.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchTZFragment) {
                ledger = (SearchTZFragment) fragment;
            }
        }
        tab = ledger.requireView();
        RecyclerView list = tab.findViewById(R.id.mRecyclerView);
        // Returns only once a row beyond the header is shown, so callers start with the first page
        // loaded.
        waitUntil(() -> entries(list) > 0);
        return list;
    }

    /** The rows of a list with one header row. */
    static int entries(RecyclerView list) {
        // The header is taken off, so a count of 1 gives 0 and an empty list gives -1.
        return count(list) - 1;
    }

    /** The row views of the list, headers included. */
    static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            rows.add(row(list, i));
        }
        return rows;
    }

    /** The ledger row texts on screen. */
    static List<String> ledger(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // Skips the header and reads the entries at positions 1 to entries.
        for (View row : rows(list).subList(1, entries(list) + 1)) {
            texts.add(text(row, R.id.item_info));
        }
        return texts;
    }

    /** The list in the popup shown last. */
    static RecyclerView popupList() {
        return latestPopup().getContentView().findViewById(R.id.rl_list);
    }

    /** Opens the address picker's level through its view and taps the row with the name. */
    static void choose(View picker, int id, String name) {
        picker.findViewById(id).performClick();
        RecyclerView list = popupList();
        // The popup's rows arrive asynchronously, so the wait lasts until the name is listed; the
        // first row with that name is tapped.
        waitUntil(() -> names(list).contains(name));
        rows(list).get(names(list).indexOf(name)).performClick();
    }

    /** Adds a firm to the stand-in; returns its id. */
    static int addFirm(String name) {
        JsonObject firm = new JsonObject();
        firm.addProperty("name", name);
        // The store assigns the id and returns it, so a test can use it as the firm of a store.
        return server.store.add("firms", firm);
    }

    /** Adds a store of the firm to the stand-in, a sub-store of parent unless that is 0; returns its id. */
    static int addStore(int firm, int parent, String name) {
        JsonObject store = new JsonObject();
        store.addProperty("firmId", firm);
        // A parent of 0 makes a top-level store; any other value makes it a sub-store of that
        // store.
        store.addProperty("parentId", parent);
        store.addProperty("name", name);
        return server.store.add("stores", store);
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Every row is read, with no header skipped, because the popup lists have none; for
        // example, the estate popup's first page gives 10 names.
        for (View row : rows(list)) {
            names.add(text(row, R.id.tv_title));
        }
        return names;
    }
}
