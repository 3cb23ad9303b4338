/*
 * Declares the ledger screens' view, adding nothing to DataView's members.
 */
package com.dorvotro.tyjr.mvp.contract

import com.wujia.lib_common.base.DataView

interface AddTZContract {
    interface View : DataView
}
