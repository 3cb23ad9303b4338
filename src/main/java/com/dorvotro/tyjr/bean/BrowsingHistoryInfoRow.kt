/*
 * One browsing record. Only phoneNumber is non-null, and it defaults to empty text.
 */
package com.dorvotro.tyjr.bean

data class BrowsingHistoryInfoRow(
    var phoneNumber: String = "",
    var memberName: String? = null,
    var address: String? = null,
    var createTime: String? = null
)
