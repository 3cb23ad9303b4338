package com.dorvotro.tyjr.bean

import com.dorvotro.tyjr.bean.request.AgencyCostDetailRequest
import com.dorvotro.tyjr.bean.request.NumberFacility
import com.dorvotro.tyjr.bean.request.UnitFacility

/**
 * An intermediary contract; each *FeeHolder is 0 for the tenant, 1 for the owner.
 */
data class IntermediaryDetailsBody(
    var id: Int = 0,
    var intermediaryNo: String = "",
    var intermediarySysNo: String? = null,
    var accountNo: String? = null,
    var address: String? = null,
    var companyId: Int = 0,
    var storeId: String? = null,
    var storeName: String? = null,
    var masterBroker: String? = null,
    var status: Int = 0,
    var contractType: Int = 0,
    var startTime: String? = null,
    var endTime: String? = null,
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var rentBranch: Double = 0.0,
    var commissionAmount: Double = 0.0,
    var electricityFeeHolder: Int = 0,
    var cleaningFeeHolder: Int = 0,
    var taxesFeeHolder: Int = 0,
    var tvFeeHolder: Int = 0,
    var waterFeeHolder: Int = 0,
    var propertyFeeHolder: Int = 0,
    var heatingFeeHolder: Int = 0,
    var facilityRepairFeeHolder: Int = 0,
    var memberId: Int = 0,
    var ownerId: Int = 0,
    var memberInfo: ContractUser = ContractUser(),
    var ownerInfo: ContractUser = ContractUser(),
    var agencyPaymentAgreementVOS: List<AgencyPaymentAgreement> = listOf(),
    var costDetailVOList: List<AgencyCostDetailRequest> = listOf(),
    var numberFacilityList: List<NumberFacility> = listOf(),
    var unitFacilityList: List<UnitFacility> = listOf()
)
