/*
 * Wraps a list of rent payment rows under the key rows.
 */
package com.dorvotro.tyjr.bean

data class LeaseCostDetailsBeanBody(var rows: List<LeaseCostDetailsBeanRow> = listOf())
