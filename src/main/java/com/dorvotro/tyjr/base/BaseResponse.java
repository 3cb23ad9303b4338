/*
 * A plain holder of a reply's string code and message. Reply beans such as AddPicBean extend it
 * and add their own body.
 */
package com.dorvotro.tyjr.base;

/**
 * Code and message of a backend reply; code "1000" is success.
 */
public class BaseResponse {
    private String code;
    private String msg;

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
}
