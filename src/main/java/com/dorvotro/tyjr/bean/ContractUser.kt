package com.dorvotro.tyjr.bean

/**
 * A customer as a contract or deposit names it.
 */
data class ContractUser(
    var memberId: Int = 0,
    var name: String? = null,
    var phoneNo: String? = null,
    var gender: Int = 0,
    var nation: String? = null,
    var identity: String? = null,
    var telephone: String? = null,
    var classification: String? = null,
    var company: String? = null,
    var source: String? = null
)
