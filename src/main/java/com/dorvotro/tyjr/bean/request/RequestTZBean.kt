package com.dorvotro.tyjr.bean.request

/**
 * A ledger entry to add, or to update when accountNo is set.
 */
data class RequestTZBean(
    var accountNo: String? = null,
    var storeNo: String? = null,
    var address: String? = null,
    var type: String? = null,
    var status: Int = 0,
    var companyId: Int = 0,
    var storeId: String? = null,
    var masterBroker: String? = null,
    var buildingId: String? = null,
    var edificeId: String? = null,
    var unitId: String? = null,
    var flowerId: String? = null,
    var familyId: String? = null
)
