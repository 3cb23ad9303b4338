/*
 * A customer record. It is the body of both api/member/add and api/member/update, and each row of
 * SearchUserBody is one. As a JsonParcelable it goes into a Bundle as one Gson JSON string and
 * comes back through CREATOR.
 */
package com.dorvotro.tyjr.bean.request

import com.dorvotro.tyjr.bean.JsonCreator
import com.dorvotro.tyjr.bean.JsonParcelable

/**
 * A customer record (客户资料).
 */
data class AddUserRequest(
    var memberId: Int = 0,
    var name: String? = null,
    var gender: Int = 0,
    var nation: String? = null,
    var identity: String? = null,
    var isAuthentication: Boolean? = null,
    var phoneNo: String? = null,
    var phoneNo2: String? = null,
    var address: String? = null,
    var bankName: String? = null,
    var bankCardNo: String? = null,
    var weChatAccount: String? = null,
    var aliPayAccount: String? = null,
    var identityFrontPhoto: String? = null,
    var identityBackPhoto: String? = null,
    var activeLeaseCount: Int = 0,
    var inactiveLeaseCount: Int = 0,
    var activeAgencyCount: Int = 0,
    var inactiveAgencyCount: Int = 0,
    var createTime: String? = null
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(AddUserRequest::class.java)
    }
}
