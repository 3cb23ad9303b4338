package com.dorvotro.tyjr.bean

/**
 * A deposit (定金) on a house plan, with its customer and its pay, deduct and breach states.
 */
data class DepositBeanRow(
    var id: Int = 0,
    var housePlanId: Int = 0,
    var houseAddress: String? = null,
    var roomType: Int = 0,
    var bedRoomNo: Int = 0,
    var amount: Double = 0.0,
    var budgetWay: Int = 0,
    var clientType: Int = 0,
    var payStatus: Int = 0,
    var deductStatus: Int = 0,
    var breakContractStatus: Int = 0,
    var confirmNo: Int = 0,
    var memberId: Int = 0,
    var memberName: String? = null,
    var memberIdentity: String? = null,
    var memberPhoneNo: String? = null
)
