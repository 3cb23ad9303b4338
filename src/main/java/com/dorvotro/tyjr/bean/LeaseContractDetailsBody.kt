/*
 * Carries a lease contract's terms, prices, customer and approval states, together with its
 * payment agreements and cost items. As a JsonParcelable it is written to a Parcel as one Gson
 * JSON string, nested lists included, and read back through CREATOR.
 */
package com.dorvotro.tyjr.bean

import com.dorvotro.tyjr.bean.request.AgencyCostDetailRequest

/**
 * A lease contract; the is* fields are its approval states (0 none, 1 approved, 2 revoked).
 */
data class LeaseContractDetailsBody(
    var leaseId: Int = 0,
    var accountNo: String? = null,
    var leaseNo: String? = null,
    var contractType: Int = 0,
    var masterDealer: String? = null,
    var signType: Int = 0,
    var startTime: String? = null,
    var endTime: String? = null,
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var rentBranch: Double = 0.0,
    var rentPric: Double = 0.0,
    var hygienePric: Double = 0.0,
    var managePric: Double = 0.0,
    var heatingPric: Double = 0.0,
    var servicePric: Double = 0.0,
    var otherPric: Double = 0.0,
    var memberInfo: ContractUser = ContractUser(),
    var isBroker: Int = 0,
    var isShopowner: Int = 0,
    var isManager: Int = 0,
    var isAudit: Int = 0,
    var leasePaymentAgreementVOS: List<AgencyPaymentAgreement> = listOf(),
    var leaseCostDetailVOS: List<AgencyCostDetailRequest> = listOf()
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(LeaseContractDetailsBody::class.java)
    }
}
