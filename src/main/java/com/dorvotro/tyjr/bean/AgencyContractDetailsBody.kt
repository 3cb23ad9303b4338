/*
 * Holds one agency contract, with a default for every field, and nests its customer, yearly
 * agreements and cost details. The companion supplies CREATOR so the class can be read back as a
 * Parcelable.
 */
package com.dorvotro.tyjr.bean

import com.dorvotro.tyjr.bean.request.AgencyCostDetailRequest

/**
 * An agency contract; the is* fields are its approval states (0 none, 1 approved, 2 revoked).
 */
data class AgencyContractDetailsBody(
    var agencyId: Int = 0,
    var agencyNo: String? = null,
    var agencySysNo: String? = null,
    var accountNo: String? = null,
    var address: String? = null,
    var companyId: Int = 0,
    var company: String? = null,
    var storeId: String? = null,
    var storeName: String? = null,
    var masterBroker: String? = null,
    var status: Int = 0,
    var contractType: Int = 0,
    var signType: Int = 0,
    var startTime: String? = null,
    var endTime: String? = null,
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var period: Int = 0,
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
    var agencyPaymentAgreementVOS: List<AgencyPaymentAgreement> = listOf(),
    var agencyCostDetailVOList: List<AgencyCostDetailRequest> = listOf()
) : JsonParcelable() {
    /**
     * A Parcelable class needs a static field named exactly CREATOR, and the companion holds it.
     */
    companion object {
        @JvmField
        val CREATOR = JsonCreator(AgencyContractDetailsBody::class.java)
    }
}
