/*
 * Callbacks a presenter makes on its screen for loading indicators, error text and an expired
 * login.
 */
package com.wujia.lib_common.base

interface BaseView {
    fun onLoginStatusError()

    fun showLoadingDialog(text: String)

    fun hideLoadingDialog()

    fun hideRefreshLoadingDialog()

    fun showErrorMsg(msg: String)
}
