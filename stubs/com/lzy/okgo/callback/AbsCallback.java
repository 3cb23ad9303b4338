/*
 * Stand-in for OkGo 2.x (com.lzy.okgo), a library that can't be had here: the callbacks of a
 * request, called on the main thread: before it is sent, on upload progress, on success with the
 * converted body, or on error (the response is null when none arrived).
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    public void onBefore(BaseRequest request) {
    }

    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }

    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
