/*
 * Starts the local backend on a free port and points the app at it through a system property. It
 * then launches the app's launcher activity under Robolectric and follows each activity it starts
 * in turn, printing every screen with its visible texts. The loop ends when an idle period starts
 * no new activity, and the backend is then stopped.
 */
package com.dorvotro.tyjr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;

/**
 * Starts the backend stand-in and the app from its manifest (its application, then its launcher
 * activity), and prints each screen the app reaches with the texts on it. Run it with
 * `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer();
        // Port 0 lets start choose a free port. The value it returns becomes the tyjr.baseUrl
        // property, which must be set before any activity is built.
        System.setProperty("tyjr.baseUrl", server.start(0));
        Application app = RuntimeEnvironment.getApplication();
        // The user grants what the app asks for.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is loaded by name through reflection. setup() takes it through
        // create, start and resume, so its views exist before they are printed.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        while (activity != null) {
            print(activity);
            // Two seconds of main-looper time let posted and delayed work run, so the screen has
            // time to start its successor.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // A null intent means nothing new was started during the idle period, which ends the
            // walk.
            Intent next = shadowOf(app).getNextStartedActivity();
            activity = next == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        server.stop();
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Views that are hidden or gone are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text takes priority over the hint, and an empty field that has a hint prints as, for
            // example, [name (hint)].
            if (text.length() > 0) {
                texts.append(" [").append(text).append(']');
            } else if (hint != null && hint.length() > 0) {
                texts.append(" [").append(hint).append(" (hint)]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
