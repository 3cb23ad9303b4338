/*
 * Covers start-up and the me tab: where the splash goes by stored token, the login checks, the
 * remembered accounts, the about screen and logout. Tests set or read the token and the
 * RemenberNum list straight through BaseApplication.sharedPreferencesHelper. They also use
 * Robolectric shadows to move the main looper on and to read the next activity a screen started.
 */
package com.dorvotro.tyjr.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorvotro.tyjr.BackendTest;
import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.base.BaseApplication;
import com.dorvotro.tyjr.bean.RemenberNum;
import com.dorvotro.tyjr.ui.activity.AboutActivity;
import com.dorvotro.tyjr.ui.activity.LoginActivity;
import com.dorvotro.tyjr.ui.activity.MainHomeActivity;
import com.dorvotro.tyjr.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class StartTest extends BackendTest {

    /**
     * Every permission the package requests is granted before the splash starts. The looper then
     * runs 1.5 s forward, by which time the splash must be finishing, and the intent it started is
     * returned.
     */
    private Intent splashOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        SplashActivity splash = start(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensLoginWithoutATokenAndHomeWithOne() throws Exception {
        // An empty token sends the splash to login; once loginAs stores one, the splash opens
        // home.
        BaseApplication.sharedPreferencesHelper.put("token", "");
        assertEquals(LoginActivity.class.getName(), splashOpens().getComponent().getClassName());
        loginAs("admin");
        assertEquals(MainHomeActivity.class.getName(), splashOpens().getComponent().getClassName());
    }

    private static void tapLogin(LoginActivity login, String account, String password) {
        ((TextView) login.findViewById(R.id.edit_phone)).setText(account);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
    }

    @Test
    public void loginChecksTheFieldsThenTheServerAndOpensHome() {
        LoginActivity login = start(LoginActivity.class);
        // A one-space account or password counts as empty; the account is checked first, then the
        // password.
        tapLogin(login, " ", "");
        assertEquals("请输入账号", toast());
        tapLogin(login, "admin", " ");
        assertEquals("请输入密码", toast());
        // A wrong password comes back from the server as an error toast, and no token is stored.
        tapLogin(login, "admin", "wrong");
        waitToast("账号或密码错误");
        assertEquals("", BaseApplication.sharedPreferencesHelper.get("token", ""));

        tapLogin(login, "admin", "123456");
        waitUntil(login::isFinishing);
        assertFalse(((String) BaseApplication.sharedPreferencesHelper.get("token", "")).isEmpty());
        MainHomeActivity main = next(login, MainHomeActivity.class);
        // Home holds five pages in its ViewPager.
        assertEquals(5, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void aRememberedAccountFillsTheLogin() {
        // A first login stores admin with its password, so the next login screen has one account
        // to offer.
        tapLogin(start(LoginActivity.class), "admin", "123456");
        waitUntil(() -> !((String) BaseApplication.sharedPreferencesHelper.get("token", "")).isEmpty());

        LoginActivity login = start(LoginActivity.class);
        // Tapping the account field opens a popup that lists the remembered accounts.
        login.findViewById(R.id.edit_phone).performClick();
        PopupWindow popup = latestPopup();
        // The keyboard comes up for the popup's field after 200 ms, before the user picks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View row = row(popup.getContentView().findViewById(R.id.rl_list), 0);
        assertEquals("admin", text(row, R.id.tv_title));
        // Choosing a row fills both fields and closes the popup.
        row.performClick();
        assertEquals("admin", text(login, R.id.edit_phone));
        assertEquals("123456", text(login, R.id.edit_password));
        assertFalse(popup.isShowing());
    }

    @Test
    public void theTenNewestAccountsAreRemembered() {
        List<RemenberNum> stored = new ArrayList<>();
        // Ten accounts, 13900000000 to 13900000009, fill the list before admin logs in.
        for (int i = 0; i < 10; i++) {
            RemenberNum old = new RemenberNum();
            old.setPhone("1390000000" + i);
            old.setPassword("pw");
            stored.add(old);
        }
        BaseApplication.sharedPreferencesHelper.putList("RemenberNum", stored);
        tapLogin(start(LoginActivity.class), "admin", "123456");
        waitUntil(() -> !((String) BaseApplication.sharedPreferencesHelper.get("token", "")).isEmpty());
        List<RemenberNum> kept = BaseApplication.sharedPreferencesHelper.getList("RemenberNum", RemenberNum.class);
        // The list stays at ten: the oldest at index 0 is dropped, the rest move up, and admin is
        // appended last, so index 0 becomes 13900000001.
        assertEquals(10, kept.size());
        assertEquals("13900000001", kept.get(0).getPhone());
        assertEquals("admin", kept.get(9).getPhone());
    }

    private MainHomeActivity meTab() {
        // The token is stored before home starts, then the my tab is selected.
        loginAs("admin");
        MainHomeActivity main = start(MainHomeActivity.class);
        main.findViewById(R.id.rb_my).performClick();
        return main;
    }

    @Test
    public void aboutShowsTheVersion() {
        MainHomeActivity main = meTab();
        main.findViewById(R.id.my_about_lin).performClick();
        assertEquals("版本号：V1.0", text(next(main, AboutActivity.class), R.id.tv_version));
    }

    @Test
    public void confirmingLogoutOpensLogin() {
        MainHomeActivity main = meTab();
        // Logout first asks in a popup; OK starts login and finishes home.
        main.findViewById(R.id.btn_out).performClick();
        View popup = latestPopup().getContentView();
        assertEquals("确认退出？", text(popup, R.id.pop_sub_title));
        popup.findViewById(R.id.tv_pop_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
