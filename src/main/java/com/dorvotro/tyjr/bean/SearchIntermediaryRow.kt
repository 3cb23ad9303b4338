/*
 * One intermediary search hit: its id, address, number, customer and term dates.
 */
package com.dorvotro.tyjr.bean

data class SearchIntermediaryRow(
    var id: Int = 0,
    var address: String? = null,
    var intermediaryNo: String? = null,
    var memberName: String? = null,
    var startTime: String? = null,
    var endTime: String? = null
)
