/*
 * A repair order row that can also pass between screens as a JsonParcelable. It is written as one
 * Gson JSON string and rebuilt through CREATOR.
 */
package com.dorvotro.tyjr.bean

/**
 * A repair (报修) order: the customer, the house, what is broken and its pictures' urls.
 */
data class SearchDepositBeanRow(
    var id: Int = 0,
    var memberName: String? = null,
    var memberPhoneNo: String = "",
    var houseAddress: String? = null,
    var repairContent: String? = null,
    var pictureList: List<String> = listOf()
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(SearchDepositBeanRow::class.java)
    }
}
