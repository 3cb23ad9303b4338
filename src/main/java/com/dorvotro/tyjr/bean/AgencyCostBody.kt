/*
 * Pairs one year's payment agreement with that year's cost detail rows, both defaulting to empty
 * values.
 */
package com.dorvotro.tyjr.bean

import com.dorvotro.tyjr.bean.request.AgencyCostDetailRequest

data class AgencyCostBody(
    var agencyPaymentAgreementVO: AgencyPaymentAgreement = AgencyPaymentAgreement(),
    var agencyCostDetailRequests: List<AgencyCostDetailRequest> = listOf()
)
