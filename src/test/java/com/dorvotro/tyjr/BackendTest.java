package com.dorvotro.tyjr;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowListPopupWindow;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Runs against the backend stand-in, started once on a free port and reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new BackendServer();
            System.setProperty("tyjr.baseUrl", server.start(0));
        }
    }

    @Before
    public void resetData() {
        server.reset();
    }

    /** Screens of a finished test stay subscribed to the default EventBus: the next test gets a new one. */
    @After
    public void forgetSubscribers() throws ReflectiveOperationException {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the spinner and taps the item at the position. */
    protected static void pick(NiceSpinner spinner, int position) {
        spinner.performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position);
    }

    /** Stores a session of the account as LoginActivity does after a login: its token and login. */
    protected static void loginAs(String username) {
        String token = server.tokenFor(username);
        JsonObject body = server.store.findBy("accounts", "username", username).deepCopy();
        body.remove("password");
        body.addProperty("token", token);
        JsonObject login = new JsonObject();
        login.addProperty("code", "1000");
        login.add("body", body);
        BaseApplication.sharedPreferencesHelper.put("token", token);
        BaseApplication.sharedPreferencesHelper.put("login", login.toString());
    }

    /** Creates, starts and resumes the screen with the intent's extras. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }
}
