/*
 * Shows the repairs layout, where each of two rows opens its own search activity through an Intent
 * built from the fragment's context. A ContractPresenter is attached, but the data, failure and
 * error callbacks are empty, so presenter results change nothing on screen.
 */
package com.dorvotro.tyjr.fragment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.base.MvpFragment
import com.dorvotro.tyjr.mvp.contract.ContractContract
import com.dorvotro.tyjr.mvp.presenter.ContractPresenter
import com.dorvotro.tyjr.ui.activity.SearchRepairActivity
import com.dorvotro.tyjr.ui.activity.SearchRepairUserActivity

import com.wujia.lib_common.data.network.exception.ApiException

class RepairFragment:MvpFragment<ContractPresenter>(),ContractContract.View {

    /**
     * requireView() throws if no view exists yet, so this must run only after the layout is
     * inflated.
     */
    override fun initView(view: View) {
        requireView().findViewById<LinearLayout>(R.id.repair_staff_service_lin).setOnClickListener {
            Intent(context,SearchRepairActivity::class.java).run {
                startActivity(this)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.repair_workers_lin).setOnClickListener {
            Intent(context,SearchRepairUserActivity::class.java).run {
                startActivity(this)
            }
        }
    }

    /**
     * Returns a new presenter instance on every call.
     */
    override fun createPresenter(): ContractPresenter? = ContractPresenter()

    override fun prepareFetchData() {
    }

    /**
     * The rows that initView looks up by id must exist in this layout, or findViewById returns
     * null and setOnClickListener fails.
     */
    override val layout: Int
        get() = R.layout.fragment_repairs

    override fun onDataLoadSucc(requestCode: Int, obj: Any) {
    }

    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {
    }

    override fun showErrorMsg(msg: String) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
