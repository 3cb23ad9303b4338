/*
 * Subscribes a raw Observable on the io scheduler and delivers its results on the Android main
 * thread to a ResponseObserver built from the caller's callback and flags. The shortest overload
 * delegates with both flags set to true, and the url overload only adds the url to the observer.
 * Nothing is returned, so a subscription started here cannot be disposed through these methods.
 */
package com.dorvotro.tyjr.base;

import android.content.Context;

import com.dorvotro.tyjr.net.ResponseCallback;

import lib.common.core.network.ResponseObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BaseModel<T> {

    /**
     * @param context  上下文
     * @param observable 被观察者 被观察者是将要执行网络请求的类
     * @param callback   请求回调
     */
    public void subscribe(Context context, Observable observable, ResponseCallback<T> callback, ObservableTransformer<T, T> otfMainSchedulers) {
        // Loading and toast flags both default to true.
        subscribe(context, observable, callback, otfMainSchedulers, true, true);
    }

    /**
     * @param context  上下文
     * @param o 被观察者 被观察者是将要执行网络请求的类
     * @param callback   请求回调
     */
    public void subscribe(Context context, Observable o, ResponseCallback<T> callback, ObservableTransformer<T, T> otfMainSchedulers, boolean openLoading, boolean openToast) {
        ResponseObserver<T> responseObserver = new ResponseObserver<>(context, callback, openLoading, openToast);
        // compose is applied before subscribeOn, so the transformer's operators are also
        // subscribed on the io scheduler unless they set a scheduler themselves. observeOn comes
        // last, so the observer's callbacks run on the main thread.
        if (otfMainSchedulers != null) {
            o.compose(otfMainSchedulers).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseObserver);
        } else {
            o.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseObserver);
        }

    }
    /**
     * 订阅
     * @param context       上下文
     * @param observable    将要执行的网络请求
     * @param callback      结果回调
     */
    public void subscribe(Context context, Observable observable,
                          ResponseCallback<T> callback,
                          ObservableTransformer<T, T> otfMainSchedulers,
                          boolean openLoading,
                          boolean openToast, String url) {
        // The observer is created before the chain is built, and it receives the same flags as the
        // six-argument overload plus the url.
        ResponseObserver<T> responseObserver = new ResponseObserver<>(context, callback, openLoading, openToast, url);
        // As in the overload above, a null transformer skips compose. url is passed only to
        // ResponseObserver.
        (otfMainSchedulers != null ? observable.compose(otfMainSchedulers) : observable)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseObserver);
    }
}
