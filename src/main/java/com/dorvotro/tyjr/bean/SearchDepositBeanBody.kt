/*
 * Wraps a list of repair order rows under the key rows.
 */
package com.dorvotro.tyjr.bean

data class SearchDepositBeanBody(var rows: List<SearchDepositBeanRow> = listOf())
