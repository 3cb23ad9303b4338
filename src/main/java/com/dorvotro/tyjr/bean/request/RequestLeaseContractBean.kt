/*
 * The lease contract body for api/lease/add and api/lease/update: the fields shared through
 * ContractRequest, plus the lease's own fields and its payment agreements.
 */
package com.dorvotro.tyjr.bean.request

import com.dorvotro.tyjr.bean.AgencyPaymentAgreement

/**
 * A lease contract for a plan (housePlanId) to add, or to update (leaseId).
 */
class RequestLeaseContractBean : ContractRequest() {
    var leaseId: Int = 0
    var leaseNo: String? = null
    var housePlanId: Int = 0
    var leasePaymentAgreementRequests: MutableList<AgencyPaymentAgreement> = mutableListOf()
}
