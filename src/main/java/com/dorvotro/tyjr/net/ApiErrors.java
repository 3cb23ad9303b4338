/*
 * Maps a failed call's throwable to a code and a message, then maps the code to text for the user.
 */
package com.dorvotro.tyjr.net;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Turns what stopped a request into an ApiError, and an ApiError into text for the user.
 */
public class ApiErrors {

    /** No HTTP status: the server could not be reached. */
    public static final int NETWORK = -1;
    /** The reply could not be read. */
    public static final int PARSE = -2;

    public static class ApiError {
        public int code;
        public String message;

        public ApiError(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * An HttpException keeps its HTTP status. Any other IOException counts as NETWORK, and every
     * other throwable as PARSE; the raw message is kept in each case.
     */
    public static ApiError of(Throwable e) {
        if (e instanceof HttpException) {
            return new ApiError(((HttpException) e).code(), e.getMessage());
        }
        return new ApiError(e instanceof IOException ? NETWORK : PARSE, e.getMessage());
    }

    public static ApiError resolve(ApiError error) {
        String message;
        if (error.code == NETWORK) {
            message = "网络连接失败，请检查网络";
        } else if (error.code == PARSE) {
            message = "数据解析错误";
        } else {
            // Example: code 500 gives the fixed server-error text with 500 in parentheses, and the
            // raw message is dropped.
            message = "服务器错误(" + error.code + ")";
        }
        return new ApiError(error.code, message);
    }
}
