package com.dorvotro.tyjr.bean.event

/**
 * The company, store and broker or worker picked in a firm picker.
 */
data class SearchFirmEvent(
    var companyId: String? = null,
    var company: String? = null,
    var storeId: String? = null,
    var storeName: String? = null,
    var masterBroker: String? = null,
    var userId: Int = 0
)
