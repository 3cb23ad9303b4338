package com.dorvotro.tyjr.bean

/**
 * A room of a ledger entry's house plans; isSelect is the screen's own pick.
 */
data class FindRoomBeanBody(
    var hasFacility: Boolean = false,
    var housePlanId: Int = 0,
    var isOwner: Boolean = false,
    var isSelect: Boolean = false,
    var roomType: Int = 0
)
