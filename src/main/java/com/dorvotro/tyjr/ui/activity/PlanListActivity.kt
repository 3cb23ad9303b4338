/*
 * Shows the plans for one account row passed in the intent, and sends taps on each plan item to a
 * detail, deposit or lease-contract screen or to a visibility toggle. The row read in initData
 * supplies the account number for every load and the address passed to each opened screen. Results
 * arrive in onDataLoadSucc, which refills mData and hands it to the adapter, while request code 2
 * only starts a new load. onRestart loads again so that changes made on the opened screens appear
 * on return.
 */
package com.dorvotro.tyjr.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.PlanListAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.Plan
import com.dorvotro.tyjr.bean.PlanListBean
import com.dorvotro.tyjr.bean.Row
import com.dorvotro.tyjr.bean.request.RequestAddDeposit
import com.dorvotro.tyjr.mvp.contract.PlanContract
import com.dorvotro.tyjr.mvp.presenter.PlanPresenter
import com.wujia.lib_common.data.network.exception.ApiException
import kotlinx.android.synthetic.main.activity_plan_list.*

class PlanListActivity : BaseMvpActivity<PlanPresenter>(), PlanContract.View {

    //接口数据
    private var mData: MutableList<Plan> = arrayListOf()
    // Shares mData with this activity, so the list is refreshed by mutating mData and then calling
    // setNewData.
    private var mAdapter: PlanListAdapter? = null
    private var mLastUpdatePos: Int = 0
    private var mRow: Row? = null
    private var mLastSwitchedPos: Int = -1

    override val layout: Int
        get() = R.layout.activity_plan_list

    private fun initAdapter() {
        mAdapter = PlanListAdapter(this, mData)

        //布局管理器
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        //RV
        plan_list_recyclerView.layoutManager = layoutManager
        plan_list_recyclerView.adapter = mAdapter

        //绑定适配器
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                R.id.plan_item_project -> {
                    val bundle = Bundle()
                    bundle.putParcelable("data", mData[position])
                    bundle.putString("address", mRow?.address)
                    toActivity(PlanDetailsActivity::class.java, bundle)
                }
                R.id.plan_item_send -> {
                    val bundle = Bundle()
                    bundle.putParcelable("data", mData[position])
                    bundle.putParcelable("data2", RequestAddDeposit())
                    bundle.putString("address", mRow?.address)
                    toActivity(AddDepositActivity::class.java, bundle)
                }
                R.id.plan_item_add -> {
                    val bundle = Bundle()
                    bundle.putParcelable("data", mData[position])
                    bundle.putParcelable("mRow", mRow)
                    bundle.putString("address", mRow?.address)
                    toActivity(AddLeaseContractActivity::class.java, bundle)
                }
                R.id.plan_item_SwitchButton -> {
                    // Flips the current flag: an isShow of 0 sends 1 and any other value sends 0.
                    // The local item is not changed here.
                    mPresenter?.switchShow(mData[position].planId, if (mData[position].isShow == 0) 1 else 0)
                }
            }
        }
    }


    override fun initData(savedInstanceState: Bundle?) {

        setTitleBar("房源规划目录")

        //初始化数据
        if(intent.extras!=null){
            mRow = intent.getParcelableExtra("data") as Row
            // When no row arrives, nothing is loaded and the address text is left unset.
            mRow?.let {
                mPresenter?.loadPlanList(it.accountNo)
                findViewById<TextView>(R.id.plan_address).text = it.address
            }

        }

        //初始化adapter
        initAdapter()
    }

    override fun onRestart() {
        super.onRestart()
        //刷新
        mRow?.let {
            mPresenter?.loadPlanList(it.accountNo)
        }

    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun onDataLoadSucc(requestCode: Int, obj: Any) {
        when (requestCode) {
            // Code 1 shows every row exactly as returned.
            1 -> {
                (obj as PlanListBean).body.let {
                    mData.clear()
                    mData.addAll(it.rows)
                    //刷新列表
                    mAdapter?.setNewData(mData)
                }
            }
            // Code 0 keeps only rows whose isPlan is 2. For example, rows with isPlan 1, 2 and 2
            // leave two items.
            0 -> {
                (obj as PlanListBean).body.let { b ->
                    mData.clear()
                    mData.addAll(b.rows.filter {
                        it.isPlan == 2
                    })
                    //刷新列表
                    mAdapter?.setNewData(mData)
                }
            }
            // Code 2 carries no list and only starts a fresh load for the current account.
            2 -> {
                mPresenter?.loadPlanList(mRow!!.accountNo)
            }
        }
    }

    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {
    }

    override fun createPresenter(): PlanPresenter? {
        return PlanPresenter()
    }

    /**
     * 更新switchButton
     */
    fun updateSwitch(pos: Int, isShow: Int) {
        // Stores the position, then sends the explicit isShow value given by the caller, unlike
        // the item tap, which flips the stored value.
        mLastSwitchedPos = pos
        mPresenter?.switchShow(mData[pos].planId, isShow)
    }

}
