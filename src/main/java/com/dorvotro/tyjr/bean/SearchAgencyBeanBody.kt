/*
 * Wraps the agency contract rows of a search under the key rows.
 */
package com.dorvotro.tyjr.bean

data class SearchAgencyBeanBody(var rows: List<SearchAgencyBeanRow> = listOf())
