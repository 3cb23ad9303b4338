/*
 * Splits one merged upload stream by the type of each item. Integer items are upload percentages
 * and go to onProgress as text; any other item is the decoded reply and goes to onSuccess. Errors
 * are only printed, and subscription and completion do nothing.
 */
package com.dorvotro.tyjr.http;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observes an upload merged with its UploadOnSubscribe: the percentages go to onProgress (e.g.
 * "42"), the server's reply to onSuccess.
 */
public abstract class ProgressObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        // Only UploadOnSubscribe emits an Integer; a reply read by Gson is never one.
        if (t instanceof Integer) {
            onProgress(t.toString());
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T t);

    protected abstract void onProgress(String percent);
}
