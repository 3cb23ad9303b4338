/*
 * Shows the account details of a Row passed in the intent, loads that account's plans into a
 * three-column grid and lets the user toggle or show/hide each plan through the presenter. Replies
 * come back through onDataLoadSucc keyed by request code: 0 replaces the list and recounts
 * selections, 1 follows a submitted toggle and reloads the list, and 2 follows a show switch.
 * updateSwitch must store the position and value before its code 2 reply arrives, because that
 * reply carries no plan data.
 */
package com.dorvotro.tyjr.ui.activity

import android.os.Bundle
import android.os.Parcelable
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.SelectRoomAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.Plan
import com.dorvotro.tyjr.bean.PlanListBean
import com.dorvotro.tyjr.bean.Row
import com.dorvotro.tyjr.mvp.contract.PlanContract
import com.dorvotro.tyjr.mvp.presenter.PlanPresenter

import com.wujia.lib_common.network.BaseResponse2
import com.wujia.lib_common.data.network.exception.ApiException

import kotlinx.android.synthetic.main.activity_room_plan.*

class RoomPlanActivity : BaseMvpActivity<PlanPresenter>(), PlanContract.View {
    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override val layout: Int
        get() = R.layout.activity_room_plan

    private var row: Row? = null
    override fun createPresenter() = PlanPresenter()

    private var adapter: SelectRoomAdapter?=null
    private var lastShow=0
    private var plans = mutableListOf<Plan>()
    private fun initAdapter() {
        adapter = SelectRoomAdapter(this, plans)
        adapter!!.setOnItemChildClickListener(object :
            BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, BaseViewHolder?>,
                view: View?,
                position: Int
            ) {
                when (view?.id) {
                    R.id.item_room_Lin -> {
                        // Flips isPlan between 2 (counted as selected) and 1, and any other value
                        // becomes 2; the item is not redrawn here but when the reload after
                        // request code 1 comes back.
                        plans[position].isPlan = if (plans[position].isPlan == 2) 1 else 2
                        plans[position].id =  plans[position].planId
                        mPresenter?.submitPlan(plans[position])
                    }
                }
            }
        })
        // Three items per row.
        val layoutManager = GridLayoutManager(this, 3)
        room_plan_store_recyclerView.layoutManager = layoutManager
        room_plan_store_recyclerView.adapter = adapter
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitleBar("规划房源数量")
        if (intent.extras != null) {
            row = intent.getParcelableExtra<Parcelable>("data") as Row
            if (row != null) {
               mPresenter?.loadPlanList(row!!.accountNo)
                room_plan_address.text = row!!.address
                room_plan_tzNumber.text = row!!.accountNo
                room_plan_store_name.text = row!!.storeName
                room_plan_name.text = row!!.masterBroker
            }
        }
        initAdapter()
        room_plan_store_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val bundle = Bundle()
                // Forwards the same Row to the next screen, which is null when the intent had no
                // extras.
                bundle.putParcelable("data", row)
                toActivity(
                    PlanListActivity::class.java,
                    bundle
                )
            }
        })


    }

   override fun onDataLoadSucc(requestCode: Int, data: Any) {
        if (requestCode == 0) {
            val listData = data as PlanListBean
            // Refills the same list object the adapter was built with, so click positions index
            // into the current data.
            plans.clear()
            plans.addAll(listData.body.rows)
            adapter?.setNewData(plans)
            // Counts plans with isPlan equal to 2, e.g. values 2, 1, 2 give "共选择2个".
            var num = 0
            for (plan in plans)
            {
                if (plan.isPlan==2) num++
            }
            room_plan_store_number.text = "共选择${num}个"
        }
        else if (requestCode == 1) {
            val listData = data as BaseResponse2
            mPresenter?.loadPlanList(row!!.accountNo)
        } else if (requestCode == 2) {
            // Applies the value saved by the latest updateSwitch, so a second switch before this
            // reply overwrites the pending position.
            plans[lastUpdatePos].isShow = lastShow
            adapter?.notifyItemChanged(lastUpdatePos)
        }
    }

    // Stays -1 until updateSwitch runs.
    private var lastUpdatePos=-1
    fun updateSwitch(pos: Int, isShow: Int) {
        lastUpdatePos=pos
        lastShow=isShow
         mPresenter?.switchShow(
            plans[pos].planId,isShow)
    }

   // Failures do nothing, so a failed switch is never applied to the list.
   override fun onDataLoadFailed(requestCode: Int, ex: ApiException) {

    }


}
