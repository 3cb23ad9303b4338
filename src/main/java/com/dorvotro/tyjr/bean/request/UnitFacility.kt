package com.dorvotro.tyjr.bean.request

/**
 * A furnishing item of a house and how many of it there are.
 */
data class UnitFacility(var name: String? = null, var number: Int = 0)
