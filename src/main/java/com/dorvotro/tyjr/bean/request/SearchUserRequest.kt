/*
 * The body of api/member/search: page starts at 1, and the customer filters are nullable.
 */
package com.dorvotro.tyjr.bean.request

data class SearchUserRequest(
    var page: Int = 1,
    var name: String? = null,
    var phoneNo: String? = null,
    var identity: String? = null,
    var telephone: String? = null,
    var createUserName: String? = null
)
