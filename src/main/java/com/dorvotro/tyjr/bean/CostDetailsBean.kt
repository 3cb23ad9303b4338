/*
 * Pairs a RootResponse with an AgencyCostBody, which defaults to a freshly constructed instance.
 */
package com.dorvotro.tyjr.bean

import com.wujia.lib_common.base.RootResponse

data class CostDetailsBean(
    var body: AgencyCostBody = AgencyCostBody()
) : RootResponse()
