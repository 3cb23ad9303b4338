package com.dorvotro.tyjr.deposits;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dorvotro.tyjr.BackendTest;
import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.ui.activity.MainHomeActivity;

import org.angmarch.views.NiceSpinner;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Opens screens as the app does, and reads and works their lists, popups and pickers. */
abstract class Screens extends BackendTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        opened.forEach(ActivityController::destroy);
    }

    /** Logs in as admin, opens Home on the tab and taps the row there; returns the screen it opens. */
    <T extends Activity> T open(int tab, int row) {
        loginAs("admin");
        MainHomeActivity home = launch(MainHomeActivity.class, new Intent());
        home.findViewById(tab).performClick();
        home.findViewById(row).performClick();
        return next(home);
    }

    /** The screen the activity started last, created and shown. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen));
        opened.add(controller);
        return controller.setup().get();
    }

    /** Back on the screen from the one it opened. */
    static void restart(Activity screen) {
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(screen);
    }

    /** Searches the filter bar by ledger number, as its keyboard's search key does. */
    static void searchLedgerNo(Activity screen, String ledgerNo) {
        EditText field = screen.findViewById(R.id.search_fragment_searchTZNumber);
        field.setText(ledgerNo);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Searches the filter bar by store number. */
    static void searchStoreNo(Activity screen, String storeNo) {
        EditText field = screen.findViewById(R.id.search_fragment_searchStoreNumber);
        field.setText(storeNo);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static void waitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The list's row at the adapter position, after a layout pass. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void assertTexts(View root, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], text(root, ids[i]));
        }
    }

    /** Drags the refresh layout's content by dy (down to refresh, up to load more) and waits for the reply. */
    static void pull(ViewGroup layout, int dy) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1000, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500, 1000 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500, 1000 + dy, 0));
        waitUntil(() -> layout.getChildAt(0).getTranslationY() == 0);
    }

    /** Taps the spinner and picks the item at the position from its list. */
    static void pick(View spinner, int position) throws Exception {
        spinner.performClick();
        Field popup = NiceSpinner.class.getDeclaredField("popup");
        popup.setAccessible(true);
        ((ListPopupWindow) popup.get(spinner)).performItemClick(position);
    }

    /** Taps the date label and submits the day in the picker it opens. */
    static void pickDate(View label, int year, int month, int day) {
        label.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((DatePicker) root.getChildAt(1)).updateDate(year, month - 1, day);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
    }

    static void assertDial(Activity screen, String phone) {
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
    }
}
