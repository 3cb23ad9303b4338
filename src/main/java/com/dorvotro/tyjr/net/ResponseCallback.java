/*
 * Receives the outcome of one Model request; errors are ignored unless onError is overridden.
 */
package com.dorvotro.tyjr.net;

/**
 * Result of one request made through Model: the parsed reply, or the error that stopped it.
 */
public abstract class ResponseCallback<T> {

    public abstract void onNext(T t);

    public void onError(ApiErrors.ApiError error) {
    }
}
