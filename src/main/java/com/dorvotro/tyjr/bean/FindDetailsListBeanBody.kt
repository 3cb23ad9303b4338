package com.dorvotro.tyjr.bean

/**
 * A facility of a room; facilityType 2 is a metered one (start and remaining numbers).
 */
data class FindDetailsListBeanBody(
    var facilityType: Int = 0,
    var facilityName: String? = null,
    var startNumber: Int = 0,
    var remainNumber: Int = 0
)
