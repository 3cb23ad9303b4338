package com.dorvotro.tyjr.bean

data class SearchAgencyBeanRow(var agencyId: Int = 0, var address: String? = null)
