/*
 * Stand-in for OkGo 2.x (com.lzy.okgo), a library that can't be had here: a callback that reads
 * the response body as text.
 */
package com.lzy.okgo.callback;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertSuccess(Response response) throws Exception {
        return response.body().string();
    }
}
