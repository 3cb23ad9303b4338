/*
 * Pairs a PlanBody payload, held in body, with the fields inherited from RootResponse.
 */
package com.dorvotro.tyjr.bean

import com.wujia.lib_common.base.RootResponse

data class PlanListBean(var body: PlanBody = PlanBody()) : RootResponse()
