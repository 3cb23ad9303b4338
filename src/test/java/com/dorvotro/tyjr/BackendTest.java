/*
 * Base class for the app's screen tests under Robolectric. A static server starts once per JVM,
 * and its address goes into the tyjr.baseUrl property that ApiUrls reads. Each test drives real
 * screens through start and next, uses waitUntil on the main looper to wait for replies from
 * background threads, and reads results through the view, toast, popup and spinner helpers.
 * Started screens are tracked in started and torn down after each test.
 */
package com.dorvotro.tyjr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dorvotro.tyjr.base.BaseApplication;
import com.google.gson.JsonObject;

import org.angmarch.views.NiceSpinner;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Runs against the backend stand-in, started once on a free port and reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    /**
     * Static, so every test class in the run shares the one server.
     */
    protected static BackendServer server;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new BackendServer();
            // start(0) returns the address. Because the default UrlProvider reads the property on
            // each call, screens built later send their requests to this server.
            System.setProperty("tyjr.baseUrl", server.start(0));
        }
    }

    @Before
    public void resetData() {
        server.reset();
    }

    /**
     * Closes the screens the test started, last first; screens of a finished test would otherwise
     * stay subscribed to the default EventBus, so the next test gets a new one.
     */
    @After
    public void closeScreensAndForgetSubscribers() throws ReflectiveOperationException {
        for (int i = started.size() - 1; i >= 0; i--) {
            // Driving each controller through pause, stop and destroy runs the screens' own
            // teardown callbacks.
            started.get(i).pause().stop().destroy();
        }
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before any waiting, so a condition that already holds returns
        // at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Idling runs what has been posted to the main thread, such as replies handed over by
            // observeOn; the short sleep lets background requests progress between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stores a session of the account as LoginActivity does after a login: its token and login. */
    protected static void loginAs(String username) {
        String token = server.tokenFor(username);
        // A deep copy, so removing the password leaves the server's stored account untouched.
        JsonObject body = server.store.findBy("accounts", "username", username).deepCopy();
        body.remove("password");
        body.addProperty("token", token);
        JsonObject login = new JsonObject();
        // The session is written as a "1000" reply, the code RootResponse treats as success, with
        // the account and token as its body.
        login.addProperty("code", "1000");
        login.add("body", body);
        BaseApplication.sharedPreferencesHelper.put("token", token);
        BaseApplication.sharedPreferencesHelper.put("login", login.toString());
    }

    /** Creates, starts and resumes the screen with the intent's extras; it is closed after the test. */
    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass points the intent at the screen, overwriting any component the intent already
        // named.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        // Recorded so the teardown destroys it.
        started.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    /** Starts the screen the activity has just started, with its intent. */
    protected <T extends Activity> T next(Activity from, Class<T> screen) {
        // The screen must have started this class; the assertion compares full class names.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Closes the screen before the test ends. */
    protected void close(Activity screen) {
        // The predicate destroys only the matching controller, since controller.get() == screen is
        // false for the rest and stops evaluation there. destroy returns the controller, so the
        // predicate is true for the match, which is removed and not destroyed a second time at
        // teardown.
        started.removeIf(controller -> controller.get() == screen && controller.pause().stop().destroy() != null);
    }

    /** Back on the screen from the one it opened. */
    protected static void restart(Activity screen) {
        // Only onRestart runs; later lifecycle steps such as onStart are not driven.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(screen);
    }

    protected static String text(View root, int id) {
        // The id must name a TextView or a subclass of it, such as a Button or EditText; otherwise
        // the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        // Searches the whole window, so views anywhere in it are found, not only those in the
        // content layout.
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitToast(String text) {
        // equals is called on the expected text, so a missing toast simply doesn't match and the
        // wait continues.
        waitUntil(() -> text.equals(toast()));
    }

    /** Types into the field and presses the keyboard's search key. */
    protected static void search(EditText field, String text) {
        field.setText(text);
        // onEditorAction runs the field's editor-action listener with the search action, as a key
        // press would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    protected static int count(RecyclerView list) {
        // Returns the adapter's item count, whether or not the rows have been laid out.
        return list.getAdapter().getItemCount();
    }

    /** The list's row at the adapter position, after a layout pass tall enough to bind every row. */
    protected static View row(RecyclerView list, int position) {
        // Exactly 1080 by 20000 pixels, so every row that fits within 20000 pixels is bound; with
        // 200-pixel rows that means the first 100. The position must fall within that height,
        // because an unbound row has no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Counts the times the list's data changes as a whole (notifyDataSetChanged) from now on. */
    protected static AtomicInteger changes(RecyclerView list) {
        AtomicInteger changes = new AtomicInteger();
        // The observer stays registered for as long as the adapter lives. Item-range notifications
        // go to other callbacks and aren't counted.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes.incrementAndGet();
            }
        });
        return changes;
    }

    /** The view with the id in the row at the position of the screen's list. */
    protected static View child(Activity screen, int list, int position, int id) {
        return row(screen.findViewById(list), position).findViewById(id);
    }

    /** The text of the row's item_info, the one text of many lists' rows. */
    protected static String info(RecyclerView list, int position) {
        return text(row(list, position), R.id.item_info);
    }

    /** Runs the step with the backend out of reach: the requests it starts fail to connect. */
    protected static void offline(Runnable step) {
        String url = System.getProperty("tyjr.baseUrl");
        // Because the default provider reads the property on each call, URLs read from it while
        // the step runs point here.
        System.setProperty("tyjr.baseUrl", "http://127.0.0.1:1/");
        try {
            step.run();
        } finally {
            // Restored even when the step throws, so later steps and tests reach the server again.
            System.setProperty("tyjr.baseUrl", url);
        }
    }

    /** Pulls the refresh layout by dy while the backend can't be reached; the pull must still end, with the error shown. */
    protected static void pullOffline(ViewGroup layout, int dy) {
        offline(() -> pull(layout, dy));
        assertEquals("网络连接失败，请检查网络", toast());
    }

    /**
     * Drags the refresh layout's content by dy from its top (down: refresh) or its end (up: load
     * more), lets go, checks the layout holds the content for a reply and waits until it comes.
     */
    protected static void pull(ViewGroup layout, int dy) {
        View content = layout.getChildAt(0);
        content.scrollBy(0, dy < 0 ? 100_000 : -100_000);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // y runs 1000, 1000 + dy/2, 1000 + dy, 1000 + dy at times t to t + 3. For dy 300 that
            // gives 1000, 1150, 1300, 1300; integer division drops the half pixel when dy is odd.
            MotionEvent event = MotionEvent.obtain(t, t + i, actions[i], 100, 1000 + dy * Math.min(i, 2) / 2, 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
        // With a delta of 0, the first check demands any offset other than exactly 0, and the wait
        // ends only at exactly 0.
        assertNotEquals(0, content.getTranslationY(), 0);
        waitUntil(() -> content.getTranslationY() == 0);
    }

    /** The latest popup window shown. */
    protected static PopupWindow latestPopup() {
        // Taken from the application's shadow, so a popup shown by any screen counts.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Confirms the latest popup, which asks to call the number, and checks the dialer is opened with it. */
    protected static void assertDials(Activity screen, String phone) {
        View popup = latestPopup().getContentView();
        assertEquals("是否拨打" + phone + "?", text(popup, R.id.pop_sub_title));
        // The confirm button is clicked before the dial intent is read, because that click is what
        // starts the intent.
        popup.findViewById(R.id.tv_pop_ok).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
    }

    /** Opens the spinner and taps the item at the position. */
    protected static void pick(NiceSpinner spinner, int position) {
        spinner.performClick();
        // The item is tapped through the shadow of the latest list popup, which is the one the
        // click just opened.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position);
    }

    /** The spinner's items, read from its opened list. */
    protected static List<String> items(NiceSpinner spinner) {
        spinner.performClick();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < popup.getListView().getAdapter().getCount(); i++) {
            // String.valueOf turns each item into its text, giving "null" for a null item.
            items.add(String.valueOf(popup.getListView().getAdapter().getItem(i)));
        }
        // Dismissed so the spinner is closed again and a later pick opens a fresh list.
        popup.dismiss();
        return items;
    }

    /** Taps the date field and confirms the day (yyyy-MM-dd) in the picker it opens: its button bar, then its date picker. */
    protected static void pickDate(View field, String date) {
        field.performClick();
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // DatePicker counts months from 0, so month value 3 becomes 2. The picker is set first,
        // and only then is the second child of the button bar clicked to confirm.
        LocalDate day = LocalDate.parse(date);
        ((DatePicker) picker.getChildAt(1)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        ((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
    }
}
