/*
 * Wraps a list of browsing-history rows, empty by default.
 */
package com.dorvotro.tyjr.bean

data class BrowsingHistoryInfoBody(var rows: List<BrowsingHistoryInfoRow> = listOf())
