package com.dorvotro.tyjr.bean.request

/**
 * A metered facility of a house (meter start and remaining numbers).
 */
data class NumberFacility(var name: String? = null, var startNumber: Int = 0, var remainNumber: Int = 0)
