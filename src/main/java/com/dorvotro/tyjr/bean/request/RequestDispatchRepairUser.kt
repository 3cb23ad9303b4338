package com.dorvotro.tyjr.bean.request

/**
 * Assigns the worker userId to the repair orders with these ids.
 */
data class RequestDispatchRepairUser(var ids: List<Int> = listOf(), var userId: Int = 0)
