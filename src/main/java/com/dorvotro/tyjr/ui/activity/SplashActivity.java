/*
 * Shows the splash layout and asks for camera, storage, audio and phone permissions. Once the
 * request reports back, it schedules a jump 1.5 seconds later: to the home screen when a saved
 * token exists, otherwise to the login screen. The delayed message goes through handler, whose
 * callback starts the target and finishes the splash, and onDestroy clears any message still
 * pending.
 */
package com.dorvotro.tyjr.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.base.BaseSimpleActivity;
import com.dorvotro.tyjr.base.BaseApplication;

import io.reactivex.functions.Consumer;

public class SplashActivity extends BaseSimpleActivity {
    //跳转主界面延迟时间
    private static final long SPLASH_DELAY_MS = 1500L;
    private static final int MSG_HOME = 1000;
    private static final int MSG_LOGIN = 1002;

    /**
     * Each branch finishes the splash after starting its target, so pressing back does not return
     * here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_LOGIN:
                    //登录界面
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                    break;
                case MSG_HOME:
                    //主界面
                    startActivity(new Intent(SplashActivity.this, MainHomeActivity.class));
                    finish();
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        requestPermissions();

    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the delay is up drops the pending routing message.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Routing runs on any answer, granted or not, because the boolean is not checked.
     */
    @SuppressLint("CheckResult")
    private void requestPermissions() {
        RxPermissions rxPermission = new RxPermissions(SplashActivity.this);
        rxPermission.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                checkLoginAndGo();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }, new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {

            }
        });
    }


    //判断是否登录状态: 第一次登录 登录过期 退出登录
    private void checkLoginAndGo() {
        // The empty default makes a missing token count as logged out, the same as an empty stored
        // one.
        String token = (String) BaseApplication.sharedPreferencesHelper.get("token", "");
        if (!TextUtils.isEmpty(token)) {//曾经登录过
            handler.sendEmptyMessageDelayed(MSG_HOME, SPLASH_DELAY_MS);
        } else {//第一次登录 退出登录  token过期等需要重新登录
            handler.sendEmptyMessageDelayed(MSG_LOGIN, SPLASH_DELAY_MS);
        }
    }
}
