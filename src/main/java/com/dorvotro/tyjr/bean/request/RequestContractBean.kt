/*
 * The agency contract body for api/agency/add and api/agency/update: the fields shared through
 * ContractRequest, plus the agency's own fields and its payment agreements.
 */
package com.dorvotro.tyjr.bean.request

import com.dorvotro.tyjr.bean.AgencyPaymentAgreement

/**
 * An agency contract to add, or to update (agencyId).
 */
class RequestContractBean : ContractRequest() {
    var agencyId: Int = 0
    var agencyNo: String? = null
    var agencySysNo: String? = null
    var period: Int = 0
    var agencyPaymentAgreementRequests: MutableList<AgencyPaymentAgreement> = mutableListOf()
}
