/*
 * The body of api/member/query: a customer's phone, name and identity.
 */
package com.dorvotro.tyjr.bean.request

data class RequestFinUserBean(var phoneNo: String? = null, var name: String? = null, var identity: String? = null)
