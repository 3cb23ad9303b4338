package com.dorvotro.tyjr.bean.request

/**
 * Sets the status (0 untreated, 1 in progress, 2 done) of the repair orders with these ids.
 */
data class RequestUpdateStatusDeposit(var ids: List<Int> = listOf(), var repairStatus: Int = 0)
