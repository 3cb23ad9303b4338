/*
 * Stand-in for OkGo 2.x (com.lzy.okgo), a library that can't be had here: the entry point that
 * starts requests on one shared OkHttp client and hands callbacks to the main thread.
 */
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {

    /**
     * Needs no init with the Application first, unlike OkGo.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient();
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
