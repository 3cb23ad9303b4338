/*
 * Carries one ledger entry between screens. As a JsonParcelable it is written as one Gson JSON
 * string and rebuilt through CREATOR. The five *Id and *Name fields follow the address picker's
 * levels: building, edifice, unit, flower, family.
 */
package com.dorvotro.tyjr.bean

/**
 * One ledger (台账) entry: the house, its address ids and names, and its company, store and broker.
 */
data class Row(
    var accountNo: String = "",
    var storeNo: String? = null,
    var type: String? = null,
    var status: Int = 0,
    var address: String? = null,
    var buildingId: String = "",
    var edificeId: String = "",
    var unitId: String = "",
    var flowerId: String = "",
    var familyId: String = "",
    var buildingName: String? = null,
    var edificeName: String? = null,
    var unitName: String? = null,
    var flowerName: String? = null,
    var familyName: String? = null,
    var companyId: Int = 0,
    var companyName: String? = null,
    var storeId: String? = null,
    var storeName: String? = null,
    var masterBroker: String? = null,
    var slaveBroker: String? = null,
    var rentalWay: String? = null,
    var lockType: String? = null,
    var quality: String? = null,
    var description: String? = null
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(Row::class.java)
    }
}
