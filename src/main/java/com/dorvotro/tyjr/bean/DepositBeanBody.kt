/*
 * Wraps a list of deposit rows, empty by default.
 */
package com.dorvotro.tyjr.bean

data class DepositBeanBody(var rows: List<DepositBeanRow> = listOf())
