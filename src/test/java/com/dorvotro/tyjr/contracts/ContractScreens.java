package com.dorvotro.tyjr.contracts;

import static com.dorvotro.tyjr.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorvotro.tyjr.BackendTest;
import com.dorvotro.tyjr.bean.Row;
import com.dorvotro.tyjr.fragment.SearchFragment;
import com.dorvotro.tyjr.ui.activity.SelectUserActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Opens the contract screens as their openers do and works their views; closes them after each test. */
abstract class ContractScreens extends BackendTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        opened.forEach(screen -> screen.pause().stop().destroy());
        opened.clear();
    }

    void close(Activity a) {
        opened.removeIf(screen -> screen.get() == a && screen.pause().stop().destroy() != null);
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the screen the activity has just started, with its intent. */
    <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** Opens what the button of search row i opens. */
    <T extends Activity> T fromSearch(Class<? extends Activity> search, int i, int button, Class<T> target) {
        Activity screen = open(search, new Intent());
        RecyclerView list = list(screen, search_lease_mRecyclerView);
        waitUntil(() -> data(list).size() > i);
        row(list, i).findViewById(button).performClick();
        return next(screen, target);
    }

    static JsonObject stored(String list, int id) {
        return server.store.find(list, id);
    }

    static Row ledgerRow(int id) {
        return new Gson().fromJson(stored("ledger", id), Row.class);
    }

    static String fields(JsonObject o, String... keys) {
        return Arrays.stream(keys).map(key -> o.get(key).getAsString()).collect(Collectors.joining(" "));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String texts(Activity a, int... ids) {
        return Arrays.stream(ids).mapToObj(id -> text(a, id)).collect(Collectors.joining(" "));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void submit(Activity a, int button, String message) {
        click(a, button);
        assertEquals(message, toast());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types into a filter bar field and presses the keyboard's search key. */
    static void search(Activity a, int id, String text) {
        type(a, id, text);
        ((EditText) a.findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String text) {
        waitUntil(() -> text.equals(toast()));
    }

    static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    static List<?> data(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** The view of data row i, after a layout pass that binds every row. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(i + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount()).itemView;
    }

    static String rowText(RecyclerView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    static void rowType(RecyclerView list, int i, int id, String text) {
        ((EditText) row(list, i).findViewById(id)).setText(text);
    }

    /** Picks the date in the picker (its button bar, then its date picker) the date field opens, and confirms it. */
    static void pick(Activity a, int field, String date) {
        click(a, field);
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        LocalDate day = LocalDate.parse(date);
        ((DatePicker) picker.getChildAt(1)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        ((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
    }

    static String popupTitle(PopupWindow popup) {
        return ((TextView) popup.getContentView().findViewById(pop_sub_title)).getText().toString();
    }

    static void popupOk(PopupWindow popup) {
        popup.getContentView().findViewById(tv_pop_ok).performClick();
    }

    /** Drags the list up past the end of its refresh layout and lets go: load more. */
    static void pullUp(RecyclerView list) {
        row(list, 0);
        View refresh = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        float[] ys = {1000, 700, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i, actions[i], 100, ys[i], 0);
            refresh.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Picks 安居房产, its store 安居城东店 and the sub-store at the position (0: the whole store) in
     * the filter bar, and waits for the list to show the replies of the two searches they make.
     */
    static void pickStore(FragmentActivity screen, RecyclerView list, int subStore) {
        int[] replies = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                replies[0]++;
            }
        });
        SearchFragment bar = (SearchFragment) screen.getSupportFragmentManager().findFragmentById(top_fragment);
        waitUntil(() -> !bar.getMFirmList().isEmpty());
        pick(screen.findViewById(search_fragment_spinner_firm), 1);
        waitUntil(() -> !bar.getMStoreList().isEmpty() && replies[0] == 1);
        pick(screen.findViewById(search_fragment_spinner_store), 1);
        pick(screen.findViewById(search_fragment_spinner_store_1), subStore);
        waitUntil(() -> replies[0] == 2);
    }

    /** Chooses a customer through the picker the opener's button starts. */
    void chooseCustomer(Activity opener, int button, String name) {
        click(opener, button);
        SelectUserActivity picker = next(opener, SelectUserActivity.class);
        type(picker, select_user_name, name);
        click(picker, select_user_query);
        RecyclerView found = list(picker, select_user_recyclerView);
        waitUntil(() -> !data(found).isEmpty());
        row(found, 0).findViewById(select_user_btn_submit).performClick();
    }
}
