/*
 * Wraps a list of lease contract rows under the key rows.
 */
package com.dorvotro.tyjr.bean

data class SearchLeaseBeanBody(var rows: List<SearchLeaseBeanRow> = listOf())
