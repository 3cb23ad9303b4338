package com.dorvotro.tyjr.bean.request

/**
 * selfFlag "1" limits the history to the logged-in broker's customers, masterBroker to that broker's.
 */
data class BrowsingHistoryRequest(
    var page: Int = 1,
    var rows: Int? = null,
    var beginDate: String? = null,
    var endDate: String? = null,
    var accountNo: String? = null,
    var storeNo: String? = null,
    var familyId: String? = null,
    var buildingName: String? = null,
    var companyId: String? = null,
    var storeId: String? = null,
    var selfFlag: String? = null,
    var masterBroker: String? = null
)
