/*
 * The contract tab links each of four row views to a search screen and starts that screen when the
 * row is tapped; it keeps no state of its own. It is an MvpFragment with a ContractPresenter, but
 * both data callbacks are empty, so nothing the presenter returns changes what the tab shows.
 */
package com.dorvotro.tyjr.fragment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.base.MvpFragment
import com.dorvotro.tyjr.mvp.contract.ContractContract
import com.dorvotro.tyjr.mvp.presenter.ContractPresenter
import com.dorvotro.tyjr.ui.activity.SearchAgencyActivity
import com.dorvotro.tyjr.ui.activity.SearchIntermediaryActivity
import com.dorvotro.tyjr.ui.activity.SearchLeaseActivity
import com.dorvotro.tyjr.ui.activity.SearchUserActivity

import com.wujia.lib_common.data.network.exception.ApiException

/**
 * The contract tab: rows opening the lease, agency and intermediary contract searches and the
 * customer search.
 */
class MyContractFragment : MvpFragment<ContractPresenter>(), ContractContract.View {

    /**
     * Every id in this map must exist in fragment_my_contract. A missing one makes findViewById
     * return null, and calling setOnClickListener on it throws. To add a row, add one more
     * id-to-screen pair here.
     */
    override fun initView(view: View) {
        mapOf(
            R.id.my_contract_lease_lin to SearchLeaseActivity::class.java,
            R.id.my_contract_agency_lin to SearchAgencyActivity::class.java,
            R.id.my_contract_intermediary_lin to SearchIntermediaryActivity::class.java,
            R.id.my_contract_user_lin to SearchUserActivity::class.java
        ).forEach { (id, screen) ->
            view.findViewById<LinearLayout>(id).setOnClickListener {
                startActivity(Intent(context, screen))
            }
        }
    }

    override fun createPresenter(): ContractPresenter? = ContractPresenter()

    override val layout: Int
        get() = R.layout.fragment_my_contract

    override fun onDataLoadSucc(requestCode: Int, obj: Any) {
    }

    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {
    }
}
