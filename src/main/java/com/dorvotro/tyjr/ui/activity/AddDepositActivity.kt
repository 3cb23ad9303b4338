/*
 * Lets the user add a customer's deposit on a house plan, or edit one: search customers by phone,
 * name or ID number, pick one from the list, choose a payment tab, enter an amount and submit.
 * Searches and submits go through ContractPresenter, and their results come back in onDataLoadSucc
 * keyed by request code. Every submitted field builds up in the single mRequestAddDeposit object.
 * That object is either a fresh request or, when the intent carries a deposit under "data2" with a
 * nonzero id, that deposit itself. Its id then decides whether submit adds or updates, and result
 * code 5 or 11 closes the screen.
 */
package com.dorvotro.tyjr.ui.activity

import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.SelectUserListAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.ContractFinUser
import com.dorvotro.tyjr.bean.ContractUser
import com.dorvotro.tyjr.bean.Plan
import com.dorvotro.tyjr.bean.request.RequestAddDeposit
import com.dorvotro.tyjr.bean.request.RequestFinUserBean
import com.dorvotro.tyjr.mvp.contract.ContractContract
import com.dorvotro.tyjr.mvp.presenter.ContractPresenter
import com.dorvotro.tyjr.utils.AmountInputFilter
import com.wujia.lib_common.data.network.exception.ApiException
import com.wujia.lib_common.network.BaseResponse2

import java.util.ArrayList

class AddDepositActivity : BaseMvpActivity<ContractPresenter>(), ContractContract.View {
    private var mPlan: Plan? = null
    /**
     * Deposit passed in for editing; it is only used to test its id before it replaces
     * mRequestAddDeposit.
     */
    private var mIntentRequest: RequestAddDeposit? = null
    private var mAdapter: SelectUserListAdapter? = null
    private val mTabTitles = arrayOf("线下交款", "App交款")
    private val mTabEntities: ArrayList<CustomTabEntity> = ArrayList()
    /**
     * Reused for every search; all three fields are overwritten from the inputs each time, so
     * empty boxes go out as empty strings.
     */
    private val mRequest = RequestFinUserBean()
    /**
     * The list click sets memberId here, and submit adds payment way, client type, amount and, for
     * new deposits, the plan id.
     */
    private var mRequestAddDeposit: RequestAddDeposit = RequestAddDeposit()
    /**
     * Backing list shared with the adapter; onDataLoadSucc replaces its contents in place instead
     * of swapping the list.
     */
    private val mUsers: MutableList<ContractUser> = ArrayList<ContractUser>()
    /**
     * Payment way sent with the deposit; it starts at 2, the value the tab listener assigns to tab
     * 0.
     */
    private var mBudgetWay: Int = 2
    override val layout: Int
        protected get() = R.layout.activity_add_deposit

    private fun initAdapter() {
        mAdapter = SelectUserListAdapter(this@AddDepositActivity, mUsers)
        val linearLayoutManager = LinearLayoutManager(this@AddDepositActivity)
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL)
        findViewById<RecyclerView>(R.id.add_deposit_recyclerView).setLayoutManager(linearLayoutManager)
        findViewById<RecyclerView>(R.id.add_deposit_recyclerView).setAdapter(mAdapter)
        // Only the select button inside a row picks a customer: it copies that row's memberId into
        // the request and shows the row's name, phone and identity in the selection fields.
        mAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                when (view?.getId()) {
                    R.id.select_user_btn_submit -> {
                        mRequestAddDeposit.memberId = mUsers.get(position).memberId
                        findViewById<TextView>(R.id.add_deposit_select_name).setText(mUsers.get(position).name)
                        findViewById<TextView>(R.id.add_deposit_select_phone).setText(mUsers.get(position).phoneNo)
                        findViewById<TextView>(R.id.add_deposit_select_number).setText(mUsers.get(position).identity)
                    }
                }
            }
        })
        val headView: View = getLayoutInflater().inflate(R.layout.item_select_user_top, null)
        mAdapter!!.addHeaderView(headView)
    }

    /**
     * Wires the search, tab and submit listeners, then restores plan and edit data from the
     * intent, and attaches the amount filter last.
     */
    protected override fun initData(savedInstanceState: Bundle?) {
        setTitleBar("")
        initAdapter()

        // 查询客户
        findViewById<Button>(R.id.add_deposit_query).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A search needs at least one of phone, name or ID number; with all three empty it
                // only shows a toast and sends nothing.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.add_deposit_phone).getText().toString())
                        && TextUtils.isEmpty(findViewById<EditText>(R.id.add_deposit_name).getText().toString())
                        && TextUtils.isEmpty(findViewById<EditText>(R.id.add_deposit_number).getText().toString())) {
                    showToast("请输入需要查询的内容")
                    return
                }
                mRequest.phoneNo = findViewById<EditText>(R.id.add_deposit_phone).getText().toString()
                mRequest.name = findViewById<EditText>(R.id.add_deposit_name).getText().toString()
                mRequest.identity = findViewById<EditText>(R.id.add_deposit_number).getText().toString()
                mPresenter?.queryUser(mRequest)
            }
        })
        // Each title becomes a title-only tab, so tab 0 is offline payment and tab 1 is App
        // payment.
        for (title: String in mTabTitles) {
            mTabEntities.add(TabEntity(title))
        }
        findViewById<CommonTabLayout>(R.id.add_deposit_tab).setTabData(mTabEntities)
        findViewById<CommonTabLayout>(R.id.add_deposit_tab).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {}
            // Maps tab to payment way: tab 0 stores 2 and tab 1 stores 1; reselecting a tab
            // changes nothing.
            override fun onTabSelect(position: Int) {
                when (position) {
                    0 ->                         // 线下交易
                        mBudgetWay = 2
                    1 ->                         // App交易
                        mBudgetWay = 1
                }
            }
        })

        // 定金
        findViewById<Button>(R.id.dd_deposit_select_send).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.add_deposit_select_rentBranch).getText())) {
                    showToast("请输入定金")
                    return
                }
                // A memberId of -1 is read as "no customer picked yet"; picking a row or loading
                // an edit replaces it.
                if (mRequestAddDeposit.memberId == -1) {
                    showToast("请选择客户")
                    return
                }
                mRequestAddDeposit.budgetWay = mBudgetWay
                mRequestAddDeposit.clientType = 2
                // The amount text is parsed as a Double, e.g. "500.5" becomes 500.5.
                mRequestAddDeposit.amount = findViewById<EditText>(R.id.add_deposit_select_rentBranch).getText().toString().toDouble()
                // An edit keeps the deposit's own plan: its "data" Plan is empty.
                if (mRequestAddDeposit.id == 0) mRequestAddDeposit.housePlanId = mPlan?.planId!!
                // A positive id means the request came from an existing deposit, so it is updated
                // instead of added.
                if (mRequestAddDeposit.id > 0) {
                    // 修改定金
                    mPresenter?.updateDeposit(mRequestAddDeposit)
                } else {
                    mPresenter?.addDeposit(mRequestAddDeposit)
                }
            }
        })
        if (getIntent().extras != null) {
            // The plan comes from the "data" extra; when that extra is missing, mPlan stays null
            // and the address label is not set here.
            mPlan = getIntent().getParcelableExtra<Parcelable>("data") as Plan?
            if (mPlan != null) {
                if (!TextUtils.isEmpty(mPlan!!.accountNo)) {
                    // Type 1 labels the address as a whole rental; any other type appends " - 0"
                    // plus the room number, e.g. bedRoomNo 3 gives "address - 03".
                    if (mPlan!!.type == 1) {
                        findViewById<TextView>(R.id.add_deposit_address).setText(getIntent().getStringExtra("address") + " - 整租")
                    } else {
                        findViewById<TextView>(R.id.add_deposit_address).setText(getIntent().getStringExtra("address") + " - 0" + mPlan!!.bedRoomNo)
                    }
                }
            }

            // 修改
            mIntentRequest = getIntent().getParcelableExtra<Parcelable>("data2") as RequestAddDeposit?
            if (mIntentRequest != null && mIntentRequest!!.id != 0) {
                findViewById<TextView>(R.id.add_deposit_address).setText(getIntent().getStringExtra("address"))
                mRequestAddDeposit = mIntentRequest!!
                findViewById<EditText>(R.id.add_deposit_select_rentBranch).setText(mRequestAddDeposit.amount.toString())
                findViewById<TextView>(R.id.add_deposit_select_name).setText(mRequestAddDeposit.memberName)
                findViewById<TextView>(R.id.add_deposit_select_phone).setText(mRequestAddDeposit.memberPhoneNo)
                findViewById<TextView>(R.id.add_deposit_select_number).setText(mRequestAddDeposit.memberIdentity)
                // Reverse of the tab mapping: budgetWay 2 selects tab 0 and any other value
                // selects tab 1. mBudgetWay is then copied, so leaving the tab untouched resubmits
                // the same way.
                if (mRequestAddDeposit.budgetWay == 2) {
                    findViewById<CommonTabLayout>(R.id.add_deposit_tab).setCurrentTab(0)
                } else {
                    findViewById<CommonTabLayout>(R.id.add_deposit_tab).setCurrentTab(1)
                }
                mBudgetWay = mRequestAddDeposit.budgetWay
            }
        }
        // Attaches AmountInputFilter as the only input filter on the amount box.
        val result = arrayOfNulls<InputFilter>(1)
        result[0] = AmountInputFilter()
        findViewById<EditText>(R.id.add_deposit_select_rentBranch)?.let {it.setFilters(result)}
    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun createPresenter(): ContractPresenter? {
        return ContractPresenter()
    }

    /**
     * Title-only tab entry; both icon getters return 0.
     */
    private class TabEntity(private val title: String) : CustomTabEntity {
        override fun getTabTitle(): String {
            return title
        }

        override fun getTabSelectedIcon(): Int {
            return 0
        }

        override fun getTabUnselectedIcon(): Int {
            return 0
        }

    }

    /**
     * Request code 2 carries the customer search result, whose rows replace the list. Codes 5 and
     * 11 both carry a BaseResponse2: its message is toasted when present, then the screen closes.
     */
    override fun onDataLoadSucc(requestCode: Int, data: Any) {
        when (requestCode) {
            2 -> {
                val contractFinUser: ContractFinUser? = data as ContractFinUser?
                mUsers.clear()
                mUsers.addAll(contractFinUser!!.body!!.rows!!)
                mAdapter?.setNewData(mUsers)
            }
            5, 11 -> {
                val base: BaseResponse2 = data as BaseResponse2
                val msg = base.msg
                if (msg != null) {
                    showToast(msg)
                }
                finish()
            }
        }
    }

    /**
     * This method does nothing on failure, so the screen stays open with its inputs intact.
     */
    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {}
}
