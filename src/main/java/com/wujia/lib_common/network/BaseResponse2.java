package com.wujia.lib_common.network;

/**
 * A reply that carries no body the caller reads: code, msg, and errorMsg, which a failed reply
 * fills.
 */
public class BaseResponse2 {
    private String code;
    private String msg;
    private String errorMsg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
