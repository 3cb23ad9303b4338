package com.dorvotro.tyjr.bean.request

/**
 * Search of rent payments; status 0 unpaid, 1 paid.
 */
data class RequestLeaseCostDetails(
    var page: Int = 1,
    var rows: Int? = null,
    var status: Int = 0,
    var prepaidStartDate: String? = null,
    var prepaidEndDate: String? = null,
    var accountNo: String? = null,
    var storeNo: String? = null,
    var familyId: String? = null,
    var buildingName: String? = null,
    var companyId: String? = null,
    var storeId: String? = null,
    var masterBroker: String? = null
)
