package com.dorvotro.tyjr.bean.event

/**
 * The filters a SearchFragment posts to the list screen that hosts it; null means no filter.
 */
data class SearchEvent(
    var rows: Int? = null,
    var accountNo: String? = null,
    var storeNo: String? = null,
    var address: String? = null,
    var buildingName: String? = null,
    var companyId: String? = null,
    var storeId: String? = null,
    var masterBroker: String? = null,
    var memberName: String? = null,
    var agencyNo: String? = null,
    var beginTime: String? = null,
    var endTime: String? = null,
    var paymentWay: String? = null,
    var signType: Int? = null,
    var status: Int? = null
)
