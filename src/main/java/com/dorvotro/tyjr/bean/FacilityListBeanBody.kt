/*
 * Carries two facility lists, the NumberFacility one and the UnitFacility one, both empty by
 * default.
 */
package com.dorvotro.tyjr.bean

import com.dorvotro.tyjr.bean.request.NumberFacility
import com.dorvotro.tyjr.bean.request.UnitFacility

data class FacilityListBeanBody(
    var numberFacilityList: List<NumberFacility> = listOf(),
    var unitFacilityList: List<UnitFacility> = listOf()
)
