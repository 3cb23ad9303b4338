/*
 * The body of api/agency/search. page starts at 1, and every filter, rows included, is nullable
 * with null as its default. It has SearchEvent's filters under the same names and types, plus
 * page.
 */
package com.dorvotro.tyjr.bean.request

data class RequestSearchAgency(
    var page: Int = 1,
    var rows: Int? = null,
    var accountNo: String? = null,
    var storeNo: String? = null,
    var address: String? = null,
    var buildingName: String? = null,
    var agencyNo: String? = null,
    var beginTime: String? = null,
    var endTime: String? = null,
    var companyId: String? = null,
    var storeId: String? = null,
    var masterBroker: String? = null,
    var memberName: String? = null,
    var paymentWay: String? = null,
    var signType: Int? = null,
    var status: Int? = null
)
