/*
 * One lease search hit: its lease id, address, customer and term dates.
 */
package com.dorvotro.tyjr.bean

data class SearchLeaseBeanRow(
    var leaseId: Int = 0,
    var address: String? = null,
    var memberName: String? = null,
    var startTime: String? = null,
    var endTime: String? = null
)
