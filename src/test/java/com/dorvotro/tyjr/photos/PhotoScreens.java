/*
 * Shared base for the photo tests. It holds the home activity, its photos fragment and the last
 * screen the tab opened for a result. openTab must run first, since every other instance helper
 * uses home and tab. fetched is the sync point: it snapshots the tab's response object, runs an
 * action, waits for a different object and then lets the main looper run briefly so views bound
 * from the reply update. open and backToTab work as a pair: open stores the started intent in
 * opened, and backToTab returns the finished screen's result through it. The tall screen qualifier
 * gives the lists room to lay out many rows.
 */
package com.dorvotro.tyjr.photos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorvotro.tyjr.BackendTest;
import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.bean.event.SelectAddressImgEvent;
import com.dorvotro.tyjr.fragment.PhotoAdminFragment;
import com.dorvotro.tyjr.ui.activity.MainHomeActivity;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** The photos tab of the home screen, and what its tests read off the screens. */
@Config(qualifiers = "w400dp-h2000dp")
abstract class PhotoScreens extends BackendTest {
    MainHomeActivity home;
    PhotoAdminFragment tab;
    ShadowActivity.IntentForResult opened;

    /** Logs in, opens the home screen and switches to its photos tab. */
    void openTab() {
        loginAs("admin");
        home = start(MainHomeActivity.class);
        home.findViewById(R.id.rb_photo).performClick();
        // Scans every fragment and keeps the last PhotoAdminFragment found; tab stays null if
        // there is none, and later helpers then fail.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhotoAdminFragment) {
                tab = (PhotoAdminFragment) fragment;
            }
        }
    }

    /** Picks the room in the address picker (the event its room popup posts) and waits for its photos. */
    void pickRoom(int id) {
        // Builds the event from the room row's four location ids plus the room id as a string.
        JsonObject room = server.store.find("rooms", id);
        fetched(() -> EventBus.getDefault().post(new SelectAddressImgEvent(room.get("buildingId").getAsString(),
                room.get("edificeId").getAsString(), room.get("unitId").getAsString(), room.get("flowerId").getAsString(), "" + id)));
    }

    /** Runs the action and waits until the tab has the reply of the query it starts. */
    void fetched(Runnable action) {
        Object before = tab.getResponse();
        action.run();
        // The check is by identity, so a reply equal in content to the last still counts; an
        // action that starts no query never meets it.
        waitUntil(() -> tab.getResponse() != before);
        idle();
    }

    /** Taps the tab's button and starts the screen it opens for a result. */
    <T extends Activity> T open(int button, Class<T> screen) {
        tab.requireView().findViewById(button).performClick();
        // opened is overwritten by every open, so backToTab must follow the open of the same
        // screen.
        opened = shadowOf(home).getNextStartedActivityForResult();
        return start(screen, opened.intent);
    }

    /** Hands the finished screen's result back to the tab and waits for the reload it starts. */
    void backToTab(Activity screen) {
        fetched(() -> shadowOf(home).receiveResult(opened.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent()));
    }

    static void idle() {
        // Advances the main looper by 100 ms of virtual time, so posted and briefly delayed tasks
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    List<String> names(int room) {
        // Returns the IMAGE files whose relateId matches the room, compared as strings, in store
        // order.
        return server.store.rows("files", f -> f.get("relateId").getAsString().equals("" + room) && f.get("fileType").getAsString().equals("IMAGE"))
                .stream().map(f -> f.get("name").getAsString()).collect(Collectors.toList());
    }

    /** The page the picture preview (the latest dialog) shows. */
    static int previewPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Assumes the latest dialog holds a ViewPager; otherwise find returns null and
        // getCurrentItem throws.
        return find((ViewGroup) dialog.getWindow().getDecorView(), ViewPager.class).getCurrentItem();
    }

    /**
     * Depth-first and pre-order, so the first match wins, and a matching group is returned without
     * searching inside it; gives null when nothing matches.
     */
    static <V extends View> V find(ViewGroup group, Class<V> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            V found = child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
