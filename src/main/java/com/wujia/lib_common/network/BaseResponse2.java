/*
 * Adds errorMsg to BaseResponse. The class offers no setter, so the field is only read here,
 * through getErrorMsg.
 */
package com.wujia.lib_common.network;

import com.dorvotro.tyjr.base.BaseResponse;

/**
 * A reply that carries no body the caller reads: code, msg, and errorMsg, which a failed reply
 * fills.
 */
public class BaseResponse2 extends BaseResponse {
    private String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }
}
