package com.dorvotro.tyjr.mvp.contract

import com.wujia.lib_common.base.BaseView
import com.wujia.lib_common.data.network.exception.ApiException

interface AddTZContract {
    /** Gets each reply with the request code of the call that made it. */
    interface View : BaseView {
        fun onDataLoadSucc(requestCode: Int, obj: Any)

        fun onDataLoadFailed(requestCode: Int, apiException: ApiException)
    }
}
