/*
 * isSuccess compares against the literal, so a null code counts as failure.
 */
package com.wujia.lib_common.base

/**
 * The backend's reply envelope: code "1000" is success, msg its message.
 */
open class RootResponse {
    var code: String? = null
    var msg: String? = null

    val isSuccess: Boolean
        get() = "1000" == code
}
