package com.dorvotro.tyjr.bean

data class SearchIntermediaryRow(var id: Int = 0, var address: String? = null)
