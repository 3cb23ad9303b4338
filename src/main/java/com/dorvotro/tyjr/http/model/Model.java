package com.dorvotro.tyjr.http.model;

import android.content.Context;

import com.dorvotro.tyjr.base.BaseModel;
import com.dorvotro.tyjr.http.ApiClient;
import com.dorvotro.tyjr.net.ResponseCallback;

import io.reactivex.ObservableTransformer;
import okhttp3.RequestBody;

/**
 * The requests that screens make without a presenter. Each takes its payload, whether to show
 * the loading dialog and an error toast, an optional transformer, and the callback.
 */
public class Model<T> extends BaseModel<T> {

    /** Log in with a JSON body {username, password}; the reply is a LoginBean. */
    public void request(Context context, RequestBody body, boolean openLoading, boolean openToast,
                        ObservableTransformer<T, T> transformer, ResponseCallback<T> callback) {
        subscribe(context, ApiClient.api().login(body), callback, transformer, openLoading, openToast);
    }

    /** Log out; the reply is a BuildingFindBean of which only code and msg are read. */
    public void request(Context context, boolean openLoading, boolean openToast,
                        ObservableTransformer<T, T> transformer, ResponseCallback<T> callback) {
        subscribe(context, ApiClient.api().logout(), callback, transformer, openLoading, openToast);
    }
}
