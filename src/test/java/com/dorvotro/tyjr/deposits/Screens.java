package com.dorvotro.tyjr.deposits;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dorvotro.tyjr.BackendTest;
import com.dorvotro.tyjr.ui.activity.MainHomeActivity;

/** Opens screens from Home as the app does. */
abstract class Screens extends BackendTest {

    /** Logs in as admin, opens Home on the tab and taps the row there; returns the screen it opens. */
    <T extends Activity> T open(int tab, int row, Class<T> screen) {
        loginAs("admin");
        MainHomeActivity home = start(MainHomeActivity.class);
        home.findViewById(tab).performClick();
        home.findViewById(row).performClick();
        return next(home, screen);
    }

    /** Pulls the refresh layout by dy while the backend can't be reached; the pull must still end, with the error shown. */
    static void pullOffline(ViewGroup layout, int dy) {
        String url = System.getProperty("tyjr.baseUrl");
        System.setProperty("tyjr.baseUrl", "http://127.0.0.1:1/");
        try {
            pull(layout, dy);
        } finally {
            System.setProperty("tyjr.baseUrl", url);
        }
        assertEquals("网络连接失败，请检查网络", toast());
    }

    static void assertTexts(View root, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], text(root, ids[i]));
        }
    }
}
