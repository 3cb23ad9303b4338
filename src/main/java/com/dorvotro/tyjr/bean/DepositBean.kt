/*
 * Pairs a RootResponse with a DepositBeanBody, which defaults to a freshly constructed instance.
 */
package com.dorvotro.tyjr.bean

import com.wujia.lib_common.base.RootResponse

data class DepositBean (
    var body: DepositBeanBody = DepositBeanBody()
) : RootResponse()
