package com.dorvotro.tyjr.bean

import com.dorvotro.tyjr.bean.request.AgencyCostDetailRequest

/**
 * One contract year: its dates, rent and payment terms, and the cost details worked out for it.
 */
data class AgencyPaymentAgreement(
    var years: Int = 0,
    var startTime: String? = null,
    var endTime: String? = null,
    var rent: Double = 0.0,
    var rentFreeDays: Int = 0,
    var rentFreeNumber: Int = 0,
    var advancePaymentDays: Int = 0,
    var paymentWay: String? = null,
    var hygieneUnitPric: Double = 0.0,
    var propertyUnitPric: Double = 0.0,
    var serviceUnitPric: Double = 0.0,
    var netUnitPric: Double = 0.0,
    var agencyCostDetailRequests: List<AgencyCostDetailRequest> = listOf()
)
