/*
 * Wraps the results of a customer search under the key rows; each row is a full AddUserRequest
 * record.
 */
package com.dorvotro.tyjr.bean

import com.dorvotro.tyjr.bean.request.AddUserRequest

data class SearchUserBody(var rows: List<AddUserRequest> = listOf())
