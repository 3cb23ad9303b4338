/*
 * Gives deposit tests one route into a screen: log in as admin, start the home activity, click the
 * tab view and then the row view, and return the activity that the row click started, as next
 * finds it.
 */
package com.dorvotro.tyjr.deposits;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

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

    /**
     * Compares each id with the text at the same index, so texts must hold at least as many values
     * as ids; extra texts are ignored.
     */
    static void assertTexts(View root, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], text(root, ids[i]));
        }
    }
}
