/*
 * BasePresenter.load calls onDataLoadSucc on success, and on failure calls showErrorMsg and then
 * onDataLoadFailed, both with the code load was given.
 */
package com.wujia.lib_common.base

import com.wujia.lib_common.data.network.exception.ApiException

/** A view that gets each reply with the request code of the call that made it. */
interface DataView : BaseView {
    fun onDataLoadSucc(requestCode: Int, obj: Any)

    fun onDataLoadFailed(requestCode: Int, apiException: ApiException)
}
