/*
 * Pairs a RootResponse with an AgencyContractDetailsBody, which defaults to a freshly constructed
 * instance.
 */
package com.dorvotro.tyjr.bean

import com.wujia.lib_common.base.RootResponse

data class AgencyContractDetails(
    var body: AgencyContractDetailsBody = AgencyContractDetailsBody()
) : RootResponse()
