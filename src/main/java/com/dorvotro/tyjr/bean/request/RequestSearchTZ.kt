/*
 * The body of api/tz/search. page starts at 1, and the account, store, broker and five
 * address-level filters are all null by default.
 */
package com.dorvotro.tyjr.bean.request

data class RequestSearchTZ(
    var page: Int = 1,
    var accountNo: String? = null,
    var storeNo: String? = null,
    var masterBroker: String? = null,
    var buildingId: String? = null,
    var edificeId: String? = null,
    var unitId: String? = null,
    var flowerId: String? = null,
    var familyId: String? = null
)
