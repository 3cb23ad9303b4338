/*
 * The body of api/intermediary/search. page starts at 1, and rows and every filter default to
 * null.
 */
package com.dorvotro.tyjr.bean.request

data class RequestSearchIntermediary(
    var page: Int = 1,
    var rows: Int? = null,
    var accountNo: String? = null,
    var address: String? = null,
    var familyId: String? = null,
    var storeNo: String? = null,
    var storeId: String? = null,
    var companyId: String? = null,
    var masterBroker: String? = null
)
