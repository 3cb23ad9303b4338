/*
 * Adds body to BaseResponse's code and message. body has a getter but no setter.
 */
package com.dorvotro.tyjr.bean;

import com.dorvotro.tyjr.base.BaseResponse;

/**
 * Reply to a picture upload: body is the stored picture.
 */
public class AddPicBean extends BaseResponse {
    private CustHouseChartBean body;

    public CustHouseChartBean getBody() {
        return body;
    }
}
