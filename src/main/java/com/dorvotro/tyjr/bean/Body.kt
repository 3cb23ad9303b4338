/*
 * Wraps a list of ledger Rows, empty by default.
 */
package com.dorvotro.tyjr.bean

data class Body(var rows: List<Row> = listOf())
