package com.dorvotro.tyjr.bean

/**
 * A rent payment of a lease: the house, the tenant, the day it is due and the amount.
 */
data class LeaseCostDetailsBeanRow(
    var address: String? = null,
    var memberName: String? = null,
    var prepaidDate: String? = null,
    var prepaidAmount: Double = 0.0
)
