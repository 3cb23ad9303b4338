/*
 * The body of both api/deposit/add and api/deposit/update. As a JsonParcelable it can also travel
 * in a Bundle as one Gson JSON string rebuilt by CREATOR.
 */
package com.dorvotro.tyjr.bean.request

import com.dorvotro.tyjr.bean.JsonCreator
import com.dorvotro.tyjr.bean.JsonParcelable

/**
 * A deposit to add (id 0) or update; memberId -1 means no customer chosen yet.
 */
data class RequestAddDeposit(
    var amount: Double = 0.0,
    var budgetWay: Int = 0,
    var clientType: Int = 0,
    var housePlanId: Int = 0,
    var id: Int = 0,
    var memberId: Int = -1,
    var memberName: String? = null,
    var memberIdentity: String? = null,
    var memberPhoneNo: String? = null
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(RequestAddDeposit::class.java)
    }
}
