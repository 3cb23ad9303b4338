package com.dorvotro.tyjr.bean

/**
 * A broker of a store.
 */
data class Broker(var id: Int = 0, var name: String = "", var companyId: Int = 0)
