package com.dorvotro.tyjr.bean.request

/**
 * Approve (1) or revoke (2) one step of agency or lease contracts.
 */
data class ContractCheckRequest(
    var agencyIds: List<Int> = listOf(),
    var leaseIds: List<Int> = listOf(),
    var broker: Int = 0,
    var shopowner: Int = 0,
    var manager: Int = 0,
    var audit: Int = 0
)
