/*
 * One agency search hit: its id, address, number, customer and term dates.
 */
package com.dorvotro.tyjr.bean

data class SearchAgencyBeanRow(
    var agencyId: Int = 0,
    var address: String? = null,
    var agencyNo: String? = null,
    var memberName: String? = null,
    var startTime: String? = null,
    var endTime: String? = null
)
