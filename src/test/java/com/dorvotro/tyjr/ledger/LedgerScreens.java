package com.dorvotro.tyjr.ledger;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvotro.tyjr.BackendTest;
import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.ui.activity.MainHomeActivity;
import com.dorvotro.tyjr.ui.activity.SearchTZFragment;

import org.angmarch.views.NiceSpinner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.ArrayList;
import java.util.List;

/** Ways to reach the ledger screens and to act on their lists, spinners and popups. */
abstract class LedgerScreens extends BackendTest {
    MainHomeActivity home;
    SearchTZFragment ledger;
    View tab;

    /** Logs in, opens the home screen and waits for the ledger tab's first page; returns its list. */
    RecyclerView ledgerTab() {
        loginAs("admin");
        home = start(MainHomeActivity.class);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchTZFragment) {
                ledger = (SearchTZFragment) fragment;
            }
        }
        tab = ledger.requireView();
        RecyclerView list = tab.findViewById(R.id.mRecyclerView);
        waitUntil(() -> count(list) > 0);
        return list;
    }

    /** The rows of a list with one header row. */
    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount() - 1;
    }

    /** Lays the list out tall enough for every row and returns the row views, headers included. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The ledger row texts on screen. */
    static List<String> ledger(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list).subList(1, count(list) + 1)) {
            texts.add(text(row, R.id.item_info));
        }
        return texts;
    }

    static void search(EditText field, String text) {
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Drags the content of a pull-to-load layout up past its threshold and lets go. */
    static void pullUp(View layout) {
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] ys = {400, 300, 100, 100};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(time, time, actions[i], 10, ys[i], 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The spinner's items, read from its opened list. */
    static List<String> items(NiceSpinner spinner) {
        spinner.performClick();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < popup.getListView().getAdapter().getCount(); i++) {
            items.add(String.valueOf(popup.getListView().getAdapter().getItem(i)));
        }
        popup.dismiss();
        return items;
    }

    /** The list in the popup shown last. */
    static RecyclerView popupList() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_list);
    }

    /** Opens the address picker's level through its view and taps the row with the name. */
    static void choose(View picker, int id, String name) {
        picker.findViewById(id).performClick();
        RecyclerView list = popupList();
        waitUntil(() -> names(list).contains(name));
        rows(list).get(names(list).indexOf(name)).performClick();
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            names.add(text(row, R.id.tv_title));
        }
        return names;
    }
}
