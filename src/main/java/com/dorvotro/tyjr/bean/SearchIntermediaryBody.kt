/*
 * Wraps a list of intermediary contract rows under the key rows.
 */
package com.dorvotro.tyjr.bean

data class SearchIntermediaryBody(var rows: List<SearchIntermediaryRow> = listOf())
