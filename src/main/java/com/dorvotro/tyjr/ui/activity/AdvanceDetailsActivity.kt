/*
 * Shows the prepaid cost lines of a lease contract handed in through the launching intent, with
 * its address and a summed total. initData builds the list adapter first, then fills the shared
 * mDatas list from the parcelled contract body and adds up each entry's prepaidAmount for the
 * total label.
 */
package com.dorvotro.tyjr.ui.activity

import android.os.Bundle
import android.os.Parcelable

import androidx.recyclerview.widget.LinearLayoutManager

import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.PrepayDetailsListAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.LeaseContractDetailsBody
import com.dorvotro.tyjr.bean.request.AgencyCostDetailRequest
import com.dorvotro.tyjr.mvp.contract.ContractContract
import com.dorvotro.tyjr.mvp.presenter.ContractPresenter

import com.wujia.lib_common.data.network.exception.ApiException

import kotlinx.android.synthetic.main.activity_prepay_details.*

class AdvanceDetailsActivity :BaseMvpActivity<ContractPresenter>() ,ContractContract.View{
    private var mAdapter:PrepayDetailsListAdapter? = null
    // This same list is given to the adapter and later to setNewData, so entries added here are
    // the rows shown.
    private var mDatas: MutableList<AgencyCostDetailRequest> = mutableListOf()
    override val layout: Int get() {
        return R.layout.activity_prepay_details
    }
    override fun createPresenter(): ContractPresenter? {
       return ContractPresenter()
    }

    private fun initAdapter() {
        mAdapter = PrepayDetailsListAdapter(this, mDatas)
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        prepay_details_recyclerView.layoutManager = mLayoutManager
        prepay_details_recyclerView.adapter = mAdapter
        // Nested scrolling is off, so the list does not take part in its parent's nested
        // scrolling.
        prepay_details_recyclerView.isNestedScrollingEnabled = false
        val view = layoutInflater.inflate(R.layout.item_prepay_top, null)
        // The header row sits above all cost rows.
        mAdapter!!.addHeaderView(view)
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitleBar("预收详情")
        // The adapter is built before the extras are read, so mAdapter is set when setNewData runs
        // below.
        initAdapter()
        if (intent.extras!=null){
            prepay_details_address.setText(intent.getStringExtra("address"))
            val body = getIntent()
                    .getParcelableExtra<Parcelable>("data1") as LeaseContractDetailsBody
            mDatas.addAll(body.leaseCostDetailVOS)
            mAdapter?.setNewData(mDatas)
            // Example: amounts 100.0 and 50.5 give 150.5; an empty list gives 0.0.
            var sum  = 0.0
            for (data in mDatas) {
                sum += data.prepaidAmount
            }
            prepay_details_number.setText("合计" + sum.toString())
        }
    }
    override fun showErrorMsg(msg: String) {
       showToast(msg)
    }
    override fun onDataLoadSucc(requestCode: Int, data: Any) {

    }
    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {

    }
}
