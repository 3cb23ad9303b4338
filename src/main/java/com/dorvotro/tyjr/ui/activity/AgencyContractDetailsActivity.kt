/*
 * Shows one agency contract. It reads an address and an id from the launching intent and asks the
 * ContractPresenter to load the details. When result code 7 arrives it fills the text fields, a
 * vertical list of payment agreements and a 4-column grid of eight review buttons. The grid models
 * four stages in a fixed order: broker, shop owner, manager and audit. Each stage flag is 1 when
 * that stage is approved, and the click handler only sends an approval or a revoke that fits that
 * order. A tap builds a ContractCheckRequest from the stored flags and changes one of them, and
 * result code 14 reloads everything. The two call icons open a confirmation popup that leads to
 * the dialer.
 */
package com.dorvotro.tyjr.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.AgencyDetailsYearListAdapter
import com.dorvotro.tyjr.adapter.ContractCheckListAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.AgencyContractDetails
import com.dorvotro.tyjr.bean.AgencyContractDetailsBody
import com.dorvotro.tyjr.bean.AgencyPaymentAgreement
import com.dorvotro.tyjr.bean.ContractCheck
import com.dorvotro.tyjr.bean.Row
import com.dorvotro.tyjr.bean.request.ContractCheckRequest
import com.dorvotro.tyjr.mvp.contract.ContractContract
import com.dorvotro.tyjr.mvp.presenter.ContractPresenter
import com.dorvotro.tyjr.popwindow.CommonPopupWindow
import com.dorvotro.tyjr.utils.DepositStatusFormatter
import com.wujia.lib_common.data.network.exception.ApiException

/**
 * 代理合同詳情
 */
class AgencyContractDetailsActivity : BaseMvpActivity<ContractPresenter>(), ContractContract.View {

    /**
     * Latest details response. It stays null until code 7 arrives, so the prepay button and the
     * call icons do nothing before the first load.
     */
    private var details: AgencyContractDetails? = null
    private var row: Row? = null
    private var yearListAdapter: AgencyDetailsYearListAdapter? = null
    /**
     * Backing list for yearListAdapter. It is cleared and refilled in place on each load, so the
     * adapter keeps working on the same list instance.
     */
    private val paymentAgreements = mutableListOf<AgencyPaymentAgreement>()
    private var topAdapter: ContractCheckListAdapter? = null
    /**
     * Always eight entries after a load. Indexes 0–3 approve the broker, shop owner, manager and
     * audit stages, and 4–7 revoke them in the same order. The position numbers in
     * onItemChildClick depend on this order.
     */
    private val checkItems = mutableListOf<ContractCheck>()
    /**
     * Body from the most recent load. The click handler reads all four stage flags from here, so
     * every request is built from the state last shown.
     */
    private var checkData: AgencyContractDetailsBody? = null

    /**
     * This override does nothing, so a failed load leaves the screen and the stored fields as they
     * were.
     */
    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {
    }

    /**
     * Taken from the "id" extra, with 0 when it is missing. It is reused to reload the details
     * after each review change.
     */
    private var contractId: Int = 0

    override val layout: Int get() {
        return R.layout.activity_contract_agency_details
    }


    override fun initData(savedInstanceState: Bundle?) {
        setTitleBar("代理合同详情")
        // The address is shown and the details are requested only when the intent carries extras.
        // Without extras the screen stays unfilled.
        if (intent.extras != null) {
            findViewById<TextView>(R.id.plan_details_address).text =
                intent.getStringExtra("address")

            this.contractId = intent.getIntExtra("id", 0)

            mPresenter?.loadDetails(contractId)

        }

        // Opens PrepayDetailsActivity with the displayed address and the loaded body as a
        // Parcelable. Nothing happens until details have loaded.
        findViewById<Button>(R.id.contract_details_agency_look_btn).setOnClickListener {
            details?.body?.let {
                val bundle = Bundle()
                bundle.putString(
                    "address",
                    findViewById<TextView>(R.id.plan_details_address).text.toString()
                )
                bundle.putParcelable("data", it)//传递数据

                toActivity(PrepayDetailsActivity::class.java, bundle)
            }

        }


        // The first icon dials memberInfo.phoneNo and the second dials memberInfo.telephone. A
        // null or empty number shows no popup.
        findViewById<ImageView>(R.id.contract_details_agency_call1).setOnClickListener {
            details?.body?.memberInfo?.let { member ->
                member.phoneNo?.let {
                    if (it.isNotEmpty()) {
                        showCallConfirm("是否拨打$it?", "确定", "取消", it)
                    }

                }
            }
        }

        findViewById<ImageView>(R.id.contract_details_agency_call2).setOnClickListener {
            details?.body?.memberInfo?.let { member ->
                member.telephone?.let {
                    if (it.isNotEmpty()) {
                        showCallConfirm("是否拨打$it?", "确定", "取消", it)
                    }
                }
            }
        }


        initAdapter()


    }

    /**
     * Both RecyclerViews read the activity's own lists, so the later clear-and-refill steps only
     * need setNewData to redraw.
     */
    private fun initAdapter() {
        yearListAdapter = AgencyDetailsYearListAdapter(this@AgencyContractDetailsActivity, paymentAgreements)
        val layoutManager = LinearLayoutManager(this) // 布局管理器。
        layoutManager.orientation = LinearLayoutManager.VERTICAL // 设置为垂直布局，这也是默认的。
        val yearList =
            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.contract_details_agency_recyclerView)
        yearList.layoutManager = layoutManager
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.contract_details_agency_recyclerView).adapter =
            yearListAdapter
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.contract_details_agency_recyclerView).isNestedScrollingEnabled =
            false


        //点击事件
        topAdapter = ContractCheckListAdapter(this@AgencyContractDetailsActivity, checkItems)


        // With four spans and eight items the grid has two rows: the approve buttons on top and
        // the matching revoke buttons below.
        val layoutManager2 = GridLayoutManager(this, 4)
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.contract_details_recyclerView_top).layoutManager =
            layoutManager2
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.contract_details_recyclerView_top).adapter =
            topAdapter
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.contract_details_recyclerView_top).isNestedScrollingEnabled =
            false


        // Only the button inside an item sends a request. The request starts with all four current
        // flags copied from checkData, and each branch overwrites one of them: 1 means approve and
        // 2 means revoke. If the state does not allow the action, the branch returns silently.
        topAdapter!!.setOnItemChildClickListener(object :
            BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                if (view.id == R.id.item_details_list_top_btn) {
                    val checkRequest = ContractCheckRequest()
                    checkRequest.agencyIds = listOf(checkData!!.agencyId)
                    checkRequest.broker = checkData!!.isBroker
                    checkRequest.shopowner = checkData!!.isShopowner
                    checkRequest.manager = checkData!!.isManager
                    checkRequest.audit = checkData!!.isAudit

                    when (position) {

                        // Broker approval is allowed only while no stage is at 1. For example,
                        // flags (0,0,0,0) or (2,0,0,0) send broker=1, while (1,0,0,0) returns.
                        0 -> {
                            if (checkData!!.isBroker == 1
                                || checkData!!.isShopowner == 1
                                || checkData!!.isManager == 1
                                || checkData!!.isAudit == 1
                            ) {
                                return;
                            }
                            checkRequest.broker = 1
                            mPresenter?.checkBroker(checkRequest)
                        }

                      // Shop owner approval needs broker at 1 and shop owner, manager and audit
                      // not at 1. For example, (1,0,0,0) sends shopowner=1.
                      1 -> {
                            if (checkData!!.isBroker != 1
                                || checkData!!.isShopowner == 1
                                || checkData!!.isManager == 1
                                || checkData!!.isAudit == 1
                            ) {
                                return;
                            }

                            checkRequest.shopowner = 1
                            mPresenter?.checkShopowner(checkRequest)
                        }

                       // Manager approval needs broker and shop owner at 1 and manager and audit
                       // not at 1.
                       2 -> {
                            if (checkData!!.isBroker != 1
                                || checkData!!.isShopowner != 1
                                || checkData!!.isManager == 1
                                || checkData!!.isAudit == 1
                            ) {
                                return;
                            }
                            checkRequest.manager = 1
                            mPresenter?.checkManager(checkRequest)
                        }

                       // Audit approval needs the first three stages at 1 and audit not at 1.
                       3 -> {
                            if (checkData!!.isBroker != 1
                                || checkData!!.isShopowner != 1
                                || checkData!!.isManager != 1
                                || checkData!!.isAudit == 1
                            ) {
                                return;
                            }
                            checkRequest.audit = 1
                            mPresenter?.checkAudit(checkRequest)
                        }

                      // Broker revoke is allowed only while broker is 1 and no later stage is 1,
                      // so revokes run back from the last approved stage. For example, (1,0,0,0)
                      // sends broker=2, while (1,1,0,0) returns.
                      4 -> {
                            if (checkData!!.isBroker != 1
                                || checkData!!.isShopowner == 1
                                || checkData!!.isManager == 1
                                || checkData!!.isAudit == 1
                            ) {
                                return;
                            }
                            checkRequest.broker = 2
                            mPresenter?.checkBroker(checkRequest)
                        }

                      // Shop owner revoke needs broker and shop owner at 1 and manager and audit
                      // not at 1.
                      5 -> {
                            if (checkData!!.isBroker != 1
                                || checkData!!.isShopowner != 1
                                || checkData!!.isManager == 1
                                || checkData!!.isAudit == 1
                            ) {
                                return;
                            }
                            checkRequest.shopowner = 2
                            mPresenter?.checkShopowner(checkRequest)
                        }

                      // Manager revoke needs the first three stages at 1 and audit not at 1.
                      6-> {
                            if (checkData!!.isBroker != 1
                                || checkData!!.isShopowner != 1
                                || checkData!!.isManager != 1
                                || checkData!!.isAudit == 1
                            ) {
                                return;
                            }
                            checkRequest.manager = 2
                            mPresenter?.checkManager(checkRequest)
                        }

                      // Audit revoke is possible only when all four flags are 1, and it sends
                      // audit=2.
                      7->{
                            if (checkData!!.isBroker != 1
                                || checkData!!.isShopowner != 1
                                || checkData!!.isManager != 1
                                || checkData!!.isAudit != 1
                            ) {
                                return;
                            }
                            checkRequest.audit = 2
                            mPresenter?.checkAudit(checkRequest)
                        }

                    }

                }

            }

        })
    }


    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun createPresenter(): ContractPresenter? {
        return ContractPresenter()
    }

    /**
     * For code 7, this stores the details, refills the payment list, writes each field and then
     * rebuilds the review grid. The contract time is shown as start, end and a duration. For
     * example, year 1, month 2 and day 3 give "(1年2月3日)" after the two times.
     */
    override fun onDataLoadSucc(requestCode: Int, obj: Any) {
        when (requestCode) {
            // contract details loaded
            7 -> {
                // The cast and the !! on body assume a code 7 result always carries an
                // AgencyContractDetails with a non-null body.
                details = obj as AgencyContractDetails
                val body = details!!.body
                this.paymentAgreements.clear()
                this.paymentAgreements.addAll(details!!.body!!.agencyPaymentAgreementVOS)
                yearListAdapter?.setNewData(paymentAgreements)
                findViewById<TextView>(R.id.contract_details_agency_name).text = body!!.masterBroker
                findViewById<TextView>(R.id.contract_details_agency_tzNumber).text = body.accountNo
                findViewById<TextView>(R.id.contract_details_agency_deposit).text =
                    body.rentBranch.toString()
                findViewById<TextView>(R.id.contract_details_agency_Contract_status).text =
                    DepositStatusFormatter.formatSignType(body.signType)

                findViewById<TextView>(R.id.contract_details_agency_time).text =
                    body.startTime + " - " + body.endTime + " (" + body.year + "年" + body.month + "月" + body.day + "日" + ")"
                findViewById<TextView>(R.id.contract_details_agency_rentFirstPrice).text =
                    body.rentPric.toString()
                findViewById<TextView>(R.id.contract_details_agency_healthFirstPrice).text =
                    body.hygienePric.toString()
                findViewById<TextView>(R.id.contract_details_agency_heatingFirstPrice).text =
                    body.heatingPric.toString()
                findViewById<TextView>(R.id.contract_details_agency_manageFirstPrice).text =
                    body.managePric.toString()
                findViewById<TextView>(R.id.contract_details_agency_serviceFirstPrice).text =
                    body.servicePric.toString()
                findViewById<TextView>(R.id.contract_details_agency_otherFirstPrice).text =
                    body.otherPric.toString()
                findViewById<TextView>(R.id.contract_details_agency_day).text =
                    body.period.toString() + "天"
                findViewById<TextView>(R.id.contract_details_agency_phone1).text =
                    details!!.body.memberInfo.phoneNo
                findViewById<TextView>(R.id.contract_details_agency_user_name).text =
                    details!!.body.memberInfo.name
                findViewById<TextView>(R.id.contract_details_agency_phone2).text =
                    details!!.body.memberInfo.telephone

                // Runs after the fields are written, so checkData and the grid come from the same
                // body that is now on screen.
                bindCheckItems(body);
            }
            // a check step changed, reload the details
            14 -> {
                // Loads the whole contract again instead of editing the local flags, so the grid
                // shows the stage values from the new response.
                mPresenter?.loadDetails(contractId)
            }
        }

    }

    /**
     * Shared by both call icons. Keeping the reference lets a tap made while the popup is showing
     * be ignored.
     */
    var popupWindow: CommonPopupWindow? = null

    /**
     * title goes to the subtitle view, message to the OK button and cancle to the cancel button.
     * OK dismisses the popup and fires ACTION_DIAL with a tel: URI, which opens the dialer with
     * the number filled in but does not place the call.
     */
    fun showCallConfirm(title: String?, message: String?, cancle: String?, phone: String) {
        if (popupWindow?.isShowing == true) {
            return
        }
        popupWindow?.contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_tips_cl, null)

        // A new popup is built on every call and replaces the stored reference.
        popupWindow = CommonPopupWindow.CommonPopupWindowBuilder(mContext)
            .setView(R.layout.pop_tips_cl2)//加载的view布局ID
            .setWidthAndHeight(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )//宽度 高度
            .setBackgroundLevel(0.5f)
            .setAnimationStyle(R.style.AnimDown)
            .setViewListener(object: CommonPopupWindow.PopupViewListener{
                override fun onBindView(view: View?, layoutResId: Int) {
                    val titleView = view!!.findViewById<TextView>(R.id.pop_sub_title)
                    titleView.gravity = Gravity.CENTER
                    titleView.text = title
                    val okView = view.findViewById<TextView>(R.id.tv_pop_ok)
                    okView.text = message
                    val cancelView = view.findViewById<TextView>(R.id.tv_pop_cancle)
                    cancelView.text = cancle
                    okView.setOnClickListener {
                        popupWindow?.dismiss()
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                        startActivity(intent)
                    }
                    view.findViewById<View>(R.id.tv_pop_cancle).setOnClickListener { popupWindow?.dismiss() }
                }
            })
            .create()

        // Shown centred over the activity's content root view.
        popupWindow?.showAtLocation(mContext?.findViewById<View>(android.R.id.content), Gravity.CENTER, 0, 0)

    }

    /**
     * Rebuilds the eight grid items from the stage flags and marks the actions the click handler
     * would accept. Approve is marked when every earlier stage is 1 and this stage is 0 or 2.
     * Revoke is marked when this stage is 1 and the next one is not. For example, flags (1,1,0,0)
     * mark index 2 (manager approve) and index 5 (shop owner revoke), which are the only two taps
     * that send a request. A flag outside 0, 1 and 2 marks nothing for that stage.
     */
    private fun bindCheckItems(body: AgencyContractDetailsBody) {
        checkItems.clear()
        this.checkData = body

        // Each approve item and its revoke item carry the same stage flag.
        checkItems.add(ContractCheck(false, "业务审", body.isBroker))
        checkItems.add(ContractCheck(false, "店长审", body.isShopowner))
        checkItems.add(ContractCheck(false, "经理审", body.isManager))
        checkItems.add(ContractCheck(false, "财务审", body.isAudit))

        checkItems.add(ContractCheck(false, "业务撤", body.isBroker))
        checkItems.add(ContractCheck(false, "店长撤", body.isShopowner))
        checkItems.add(ContractCheck(false, "经理撤", body.isManager))
        checkItems.add(ContractCheck(false, "财务撤", body.isAudit))

        when (body.isBroker) {
            0 -> checkItems[0].isSelect = true
            1 -> if (body.isShopowner != 1) checkItems[4].isSelect = true
            2 -> checkItems[0].isSelect = true
        }
        when (body.isShopowner) {
            0,2 -> if (body.isBroker == 1) {
                checkItems[1].isSelect = true
            }
            1 -> if (body.isManager != 1) checkItems[5].isSelect = true
        }
        when (body.isManager) {
            0,2 -> if (body.isBroker == 1 && body.isShopowner == 1) {
                checkItems[2].isSelect = true
            }
            1 -> if (body.isAudit != 1) checkItems[6].isSelect = true
        }
        when (body.isAudit) {
            0,2 -> if (body.isBroker == 1 && body.isShopowner == 1 && body.isManager == 1) {
                checkItems[3].isSelect = true
            }
            // Audit has no later stage, so its revoke is marked whenever audit is 1.
            1 -> if (body.isAudit == 1) checkItems[7].isSelect = true
        }
        // Hands the adapter the same list instance it was built with, now holding the refreshed
        // items and selections.
        topAdapter!!.setNewData(checkItems)

    }
}
