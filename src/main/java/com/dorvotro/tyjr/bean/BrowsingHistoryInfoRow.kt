package com.dorvotro.tyjr.bean

data class BrowsingHistoryInfoRow(var phoneNumber: String = "")
