/*
 * Wraps each ApiClient call in BaseModel's subscribe, which takes the Observable along with the
 * callback, the transformer and the loading and toast flags. Every method only picks the endpoint
 * and passes its arguments through. The signatures list transformer before callback, but subscribe
 * receives callback first.
 */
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
    public void login(Context context, RequestBody body, boolean openLoading, boolean openToast,
                      ObservableTransformer<T, T> transformer, ResponseCallback<T> callback) {
        // login and logout take the typed transformer and callback, so at compile time their reply
        // class must be the Model's T.
        subscribe(context, ApiClient.api().login(body), callback, transformer, openLoading, openToast);
    }

    /** Log out; the reply is a BuildingFindBean of which only code and msg are read. */
    public void logout(Context context, boolean openLoading, boolean openToast,
                       ObservableTransformer<T, T> transformer, ResponseCallback<T> callback) {
        // Takes no payload; only the context, callback, transformer and flags are forwarded.
        subscribe(context, ApiClient.api().logout(), callback, transformer, openLoading, openToast);
    }

    /** Estates by name; the reply is a BuildingFindBean. The other four are the levels below. */
    public void findBuilding(Context context, RequestBody body, boolean openLoading, boolean openToast,
                             ObservableTransformer transformer, ResponseCallback callback) {
        // The raw transformer and callback types skip the generic check, so one Model<T> can also
        // make these requests for other reply classes.
        subscribe(context, ApiClient.api().findBuilding(body), callback, transformer, openLoading, openToast);
    }

    /**
     * Same shape as findBuilding; only the endpoint differs, and the JSON body is passed on
     * unread.
     */
    public void findEdifice(Context context, RequestBody body, boolean openLoading, boolean openToast,
                            ObservableTransformer transformer, ResponseCallback callback) {
        subscribe(context, ApiClient.api().findEdifice(body), callback, transformer, openLoading, openToast);
    }

    public void findUnit(Context context, RequestBody body, boolean openLoading, boolean openToast,
                         ObservableTransformer transformer, ResponseCallback callback) {
        subscribe(context, ApiClient.api().findUnit(body), callback, transformer, openLoading, openToast);
    }

    public void findFlower(Context context, RequestBody body, boolean openLoading, boolean openToast,
                           ObservableTransformer transformer, ResponseCallback callback) {
        subscribe(context, ApiClient.api().findFlower(body), callback, transformer, openLoading, openToast);
    }

    public void findFamily(Context context, RequestBody body, boolean openLoading, boolean openToast,
                           ObservableTransformer transformer, ResponseCallback callback) {
        subscribe(context, ApiClient.api().findFamily(body), callback, transformer, openLoading, openToast);
    }

    /** One room with its pictures and video; the reply is a FindFamilyBean. */
    public void findFamilyInfo(Context context, RequestBody body, boolean openLoading, boolean openToast,
                               ObservableTransformer transformer, ResponseCallback callback) {
        subscribe(context, ApiClient.api().findFamilyInfo(body), callback, transformer, openLoading, openToast);
    }

    /** Delete an uploaded picture by its file id; the reply is a BaseResponse. */
    public void deletePicture(Context context, int id, boolean openLoading, boolean openToast,
                              ObservableTransformer transformer, ResponseCallback callback) {
        // Takes the file id as an int rather than a body. deletePicture and deleteFile differ only
        // in the endpoint and in the reply class named above.
        subscribe(context, ApiClient.api().deletePicture(id), callback, transformer, openLoading, openToast);
    }

    /** Delete an uploaded file by its file id; the reply is a RootResponse. */
    public void deleteFile(Context context, int id, boolean openLoading, boolean openToast,
                           ObservableTransformer transformer, ResponseCallback callback) {
        subscribe(context, ApiClient.api().deleteFile(id), callback, transformer, openLoading, openToast);
    }

    /** Rename an uploaded picture: {relateId, name, ossId}; the reply is a BaseResponse. */
    public void updateFileName(Context context, RequestBody body, boolean openLoading, boolean openToast,
                               ObservableTransformer transformer, ResponseCallback callback) {
        // The body's keys are listed above, but this method neither builds nor checks them.
        subscribe(context, ApiClient.api().updateFileName(body), callback, transformer, openLoading, openToast);
    }
}
