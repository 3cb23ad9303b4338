package com.dorvotro.tyjr.bean.request

/**
 * Search of deposits, and of repair orders (repairStatus, myAccount, myRepair).
 */
data class RequestSearchDeposit(
    var page: Int = 1,
    var rows: Int? = null,
    var accountNo: String? = null,
    var storeNo: String? = null,
    var familyName: String? = null,
    var buildingName: String? = null,
    var companyId: String? = null,
    var storeId: String? = null,
    var masterBroker: String? = null,
    var memberName: String? = null,
    var repairStatus: Int = 0,
    var myAccount: Boolean = false,
    var myRepair: Boolean = false
)
