package com.dorvotro.tyjr.bean.request

/**
 * One prepaid cost item of a contract year.
 */
data class AgencyCostDetailRequest(var prepaidDate: String? = null, var prepaidAmount: Double = 0.0)
