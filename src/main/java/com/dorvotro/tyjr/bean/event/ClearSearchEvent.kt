package com.dorvotro.tyjr.bean.event

/**
 * Asks the SearchFragment to clear its inputs; clearType -1 clears all.
 */
data class ClearSearchEvent(var clearType: Int = -1)
