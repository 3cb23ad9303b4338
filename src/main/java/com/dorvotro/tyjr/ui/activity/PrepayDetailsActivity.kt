/*
 * Shows a read-only list of prepaid cost entries for one contract, taken from a parcelable in the
 * launching intent. initData sets the title and builds the adapter with a static header row. It
 * then copies the entries into mDatas and sums their prepaidAmount into a total label. Of the
 * presenter callbacks, only showErrorMsg acts, by showing a toast.
 */
package com.dorvotro.tyjr.ui.activity

import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import com.wujia.lib_common.data.network.exception.ApiException
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.PrepayDetailsListAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.AgencyContractDetailsBody
import com.dorvotro.tyjr.bean.request.AgencyCostDetailRequest
import com.dorvotro.tyjr.mvp.contract.ContractContract
import com.dorvotro.tyjr.mvp.presenter.ContractPresenter
import kotlinx.android.synthetic.main.activity_prepay_details.*

class PrepayDetailsActivity : BaseMvpActivity<ContractPresenter>(), ContractContract.View {

    // Backing list handed to the adapter; filled once in initData.
    private val mDatas = mutableListOf<AgencyCostDetailRequest>()
    private var mAdapter: PrepayDetailsListAdapter? = null

    private fun initAdapter() {
        mAdapter = PrepayDetailsListAdapter(this, mDatas)
        val layoutManagerOrder = LinearLayoutManager(this)
        layoutManagerOrder.orientation = LinearLayoutManager.VERTICAL
        prepay_details_recyclerView.layoutManager = layoutManagerOrder
        prepay_details_recyclerView.adapter = mAdapter
        prepay_details_recyclerView.isNestedScrollingEnabled = false
        val headView = layoutInflater.inflate(R.layout.item_prepay_top, null)
        mAdapter!!.addHeaderView(headView)
    }

    override fun initData(bundle: Bundle?) {
        setTitleBar("预付详情")
        // The adapter must exist before the extras are read, since the block below pushes the
        // entries into it.
        initAdapter()
        if (intent.extras != null) {
            prepay_details_address.text = intent.getStringExtra("address")
            // When any extra is present, "data" must hold an AgencyContractDetailsBody, or this
            // cast throws.
            val body = intent.getParcelableExtra<Parcelable>("data") as AgencyContractDetailsBody
            mDatas.addAll(body.agencyCostDetailVOList)
            mAdapter?.setNewData(mDatas)
            // Sums every entry as a Double: 100.0 and 50.5 give a label ending in 150.5, and an
            // empty list gives 0.0.
            var number = 0.00
            for (item in mDatas) {
                number += item.prepaidAmount
            }
            prepay_details_number.text = "合计$number"
        }
    }


    override val layout: Int
        get() = R.layout.activity_prepay_details

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun onDataLoadSucc(requestCode: Int, obj: Any) {

    }

    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {

    }

    override fun createPresenter(): ContractPresenter? = ContractPresenter()

}
