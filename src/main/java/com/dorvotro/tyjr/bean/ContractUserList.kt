/*
 * Wraps a nullable list of customers, null until set.
 */
package com.dorvotro.tyjr.bean

data class ContractUserList(var rows: List<ContractUser>? = null)
