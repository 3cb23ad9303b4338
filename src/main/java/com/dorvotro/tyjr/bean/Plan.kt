/*
 * Carries one house plan in both directions. It is the whole body posted to api/plan/update, and
 * as a JsonParcelable it travels between screens as one Gson JSON string read back through
 * CREATOR. Its prices come in two sets, *MonthPrice for each month and *FirstPrice for the first
 * payment. houseChart holds the room photos.
 */
package com.dorvotro.tyjr.bean

/**
 * A house plan (房源规划): one rentable unit of a ledger entry, its layout, prices and photos.
 */
data class Plan(
    var id: Int = 0,
    var planId: Int = 0,
    var accountNo: String? = null,
    var houseSourceNo: String? = null,
    var type: Int = 0,
    var bedRoomNo: Int = 0,
    var roomType: Int = 0,
    var bedRoomNum: Int = 0,
    var room: Int = 0,
    var hall: Int = 0,
    var bathroom: Int = 0,
    var oriented: Int = 0,
    var area: Double = 0.0,
    var selfRentPrice: Double = 0.0,
    var shortRentPrice: Double = 0.0,
    var freePrice: Double = 0.0,
    var flatRentPrice: Double = 0.0,
    var healthMonthPrice: Double = 0.0,
    var propertyMonthPrice: Double = 0.0,
    var serviceMonthPrice: Double = 0.0,
    var otherMonthPrice: Double = 0.0,
    var rentFirstPrice: Double = 0.0,
    var healthFirstPrice: Double = 0.0,
    var manageFirstPrice: Double = 0.0,
    var heatingFirstPrice: Double = 0.0,
    var serviceFirstPrice: Double = 0.0,
    var otherFirstPrice: Double = 0.0,
    var remark: String = "",
    var leaseEndDate: String? = null,
    var vacancyDate: String? = null,
    var ossIds: String = "",
    var firstPicture: String? = null,
    var houseChart: List<RoomPhoto> = listOf(),
    var isPlan: Int = 0,
    var isShow: Int = 0
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(Plan::class.java)
    }
}
