package com.dorvotro.tyjr.bean.request

import com.dorvotro.tyjr.bean.FindDetailsListBeanBody
import com.dorvotro.tyjr.bean.FindRoomBeanBody

/**
 * A house's edited facility list and the rooms it applies to.
 */
data class RequestUpdateDetailsList(
    var accountFacilityItemList: MutableList<FindDetailsListBeanBody> = mutableListOf(),
    var applyHousePlanList: MutableList<FindRoomBeanBody> = mutableListOf()
)
