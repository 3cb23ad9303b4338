/*
 * Shows one lease contract's details and lets the user step it through four approval levels or
 * revoke them. initData reads the address and id from the launching Intent, asks the presenter for
 * the details and wires up the buttons and lists. A response with request code 6 fills the text
 * fields, the payment agreement list and an eight-cell grid of approval and revoke buttons, and
 * stores the contract body in mCheckData. Tapping a grid cell builds a ContractCheckRequest from
 * those stored flags, and response code 13 fetches the details again. The two call buttons open a
 * confirmation popup that hands the number to the dialer.
 */
package com.dorvotro.tyjr.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.ContractCheckListAdapter
import com.dorvotro.tyjr.adapter.LeaseDetailsYearListAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.AgencyPaymentAgreement
import com.dorvotro.tyjr.bean.ContractCheck
import com.dorvotro.tyjr.bean.LeaseContractDetails
import com.dorvotro.tyjr.bean.LeaseContractDetailsBody
import com.dorvotro.tyjr.bean.Row
import com.dorvotro.tyjr.bean.request.ContractCheckRequest

import com.dorvotro.tyjr.mvp.contract.ContractContract
import com.dorvotro.tyjr.mvp.presenter.ContractPresenter
import com.dorvotro.tyjr.popwindow.CommonPopupWindow
import com.dorvotro.tyjr.utils.DepositStatusFormatter
import com.wujia.lib_common.data.network.exception.ApiException

import kotlinx.android.synthetic.main.activity_contract_details.*

class LeaseContractDetailsActivity : BaseMvpActivity<ContractPresenter>(), ContractContract.View {

    var popupWindow: CommonPopupWindow? = null
    // Contract id from the Intent extra "id", defaulting to 0; onDataLoadSucc reuses it to fetch
    // the details again.
    private var mId: Int = 0
    private var mRow: Row? = null
    override val layout: Int
        get() = R.layout.activity_contract_details

    private fun initAdapter() {
        // The adapter is given the same paymentAgreements list that onDataLoadSucc later clears
        // and refills.
        mAdapter = LeaseDetailsYearListAdapter(this, paymentAgreements)
        var linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        contract_details_recyclerView.layoutManager = linearLayoutManager
        contract_details_recyclerView.adapter = mAdapter
        contract_details_recyclerView.isNestedScrollingEnabled = false


        mTopAdapter = ContractCheckListAdapter(this, mTopData)
        // Four columns put the eight check cells in two rows: positions 0 to 3 in the first row, 4
        // to 7 in the second.
        var gridLayoutManager = GridLayoutManager(this, 4)
        contract_lease_details_recyclerView_top.layoutManager = gridLayoutManager
        contract_lease_details_recyclerView_top.adapter = mTopAdapter
        contract_lease_details_recyclerView_top.isNestedScrollingEnabled = false

        // mTopData stays empty until fillTopListData runs, so no cell can be tapped before the
        // lateinit mCheckData is assigned.
        mTopAdapter!!.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_details_list_top_btn -> {
                    // The request starts with all four current flags and then changes exactly one,
                    // so the levels not being acted on are sent back unchanged.
                    var request = ContractCheckRequest()
                    request.leaseIds = listOf(mCheckData.leaseId)
                    request.broker = mCheckData.isBroker
                    request.shopowner = mCheckData.isShopowner
                    request.manager = mCheckData.isManager
                    request.audit = mCheckData.isAudit
                    // Each branch runs only when the flags match the order broker, shopowner,
                    // manager, audit. For example, with flags (1, 1, 0, 0) only position 2
                    // (manager set to 1) and position 5 (shopowner set to 2) send a request, and
                    // every other tap does nothing.
                    when (position) {
                        0 -> {
                            // This first step is allowed only while no level holds the value 1.
                            if (mCheckData.isBroker != 1 && mCheckData.isShopowner != 1 && mCheckData.isManager != 1 && mCheckData.isAudit != 1) {
                                request.broker = 1
                                mPresenter?.brokerCheck(request)
                            }
                        }
                        1 -> {
                            if (mCheckData.isBroker == 1 && mCheckData.isShopowner != 1 && mCheckData.isManager != 1 && mCheckData.isAudit != 1) {
                                request.shopowner = 1
                                mPresenter?.shopownerCheck(request)

                            }
                        }
                        2 -> {
                            if (mCheckData.isBroker == 1 && mCheckData.isShopowner == 1 && mCheckData.isManager != 1 && mCheckData.isAudit != 1) {
                                request.manager = 1
                                mPresenter?.managerCheck(request)
                            }
                        }
                        3 -> {
                            if (mCheckData.isBroker == 1 && mCheckData.isShopowner == 1 && mCheckData.isManager == 1 && mCheckData.isAudit != 1) {
                                request.audit = 1
                                mPresenter?.auditCheck(request)
                            }
                        }
                        4 -> {
                            // Has the same condition as position 1: broker is the only level at 1,
                            // so it is the last level set.
                            if (mCheckData.isBroker == 1 && mCheckData.isShopowner != 1 && mCheckData.isManager != 1 && mCheckData.isAudit != 1) {
                                request.broker = 2
                                mPresenter?.brokerCheck(request)
                            }
                        }
                        5 -> {
                            if (mCheckData.isBroker == 1 && mCheckData.isShopowner == 1 && mCheckData.isManager != 1 && mCheckData.isAudit != 1) {
                                request.shopowner = 2
                                mPresenter?.shopownerCheck(request)
                            }
                        }
                        6 -> {
                            if (mCheckData.isBroker == 1 && mCheckData.isShopowner == 1 && mCheckData.isManager == 1 && mCheckData.isAudit != 1) {
                                request.manager = 2
                                mPresenter?.managerCheck(request)
                            }
                        }
                        7 -> {
                            // Revoking audit is the only branch that needs all four levels at 1.
                            if (mCheckData.isBroker == 1 && mCheckData.isShopowner == 1 && mCheckData.isManager == 1 && mCheckData.isAudit == 1) {
                                request.audit = 2
                                mPresenter?.auditCheck(request)
                            }
                        }
                    }
                }
            }
        })
    }


    private var mAdapter: LeaseDetailsYearListAdapter? = null

    override fun initData(savedInstanceState: Bundle?) {
        setTitleBar("租赁合同详情")
        // Without extras no request is made, mId stays 0 and the screen keeps its layout defaults.
        if (intent.extras != null) {
            plan_details_address.text = intent.getStringExtra("address")
            mId = intent.getIntExtra("id", 0)
            mPresenter?.getLeaseContractDetails(mId)
        }

        contract_details_look_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Does nothing until a details response has set mData. The body is passed on as a
                // Parcelable under "data1", together with the address shown on screen.
                if (mData != null && mData?.body != null) {
                    var mBundle = Bundle()
                    mBundle.putString("address", plan_details_address.text.toString())
                    mBundle.putParcelable("data1", mData?.body)
                    toActivity(AdvanceDetailsActivity::class.java, mBundle)
                }
            }
        })

        contract_details_call1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Offers to dial only when phoneNo is non-null and not empty. The second call
                // button does the same with telephone.
                if (mData != null && mData?.body != null && mData?.body?.memberInfo != null) {
                    mData?.body?.memberInfo?.phoneNo?.let {
                        if (it.length > 0) {
                            showCallDialog("是否拨打${it}?", "确定", "取消", it)

                        }
                    }
                }
            }
        })

        contract_details_call2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mData != null && mData?.body != null && mData?.body?.memberInfo != null) {
                    mData?.body?.memberInfo?.telephone?.let {
                        if (it.length > 0) {
                            showCallDialog("是否拨打${it}?", "确定", "取消", it)
                        }
                    }
                }
            }
        })
        // The adapters are created after the details request has been sent. fillTopListData needs
        // mTopAdapter, so a response has to be handled after this call.
        initAdapter()

    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun createPresenter(): ContractPresenter? {
        return ContractPresenter()
    }

    private var mData: LeaseContractDetails? = null
    override fun onDataLoadSucc(requestCode: Int, obj: Any) {
        // Code 6 carries LeaseContractDetails. Code 13 only triggers a fresh load with the stored
        // mId, and that load comes back as code 6 and redraws everything.
        if (requestCode == 6) {
            mData = obj as LeaseContractDetails
            val data = mData?.body
            // Clearing before addAll replaces the old rows instead of appending, so repeated loads
            // do not duplicate the list.
            paymentAgreements.clear()

            //租赁缴费协议
            paymentAgreements.addAll(mData!!.body.leasePaymentAgreementVOS)
            mAdapter?.setNewData(paymentAgreements)

            contract_details_name.text = data!!.masterDealer
            contract_details_tzNumber.text = data.accountNo
            contract_details_deposit.text = data.rentBranch.toString()
            contract_details_Contract_status.text = DepositStatusFormatter.formatSignType(data.signType)
            // Shows the start and end times, followed by the year, month and day fields in
            // brackets.
            contract_details_time.text = "${data.startTime} - ${data.endTime} (${data.year}年${data.month}月${data.day}日)"
            contract_details_rentFirstPrice.text = data.rentPric.toString()
            contract_details_heatingFirstPrice.text = data.heatingPric.toString()
            contract_details_healthFirstPrice.text = data.hygienePric.toString()
            contract_details_manageFirstPrice.text = data.managePric.toString()
            contract_details_serviceFirstPrice.text = data.servicePric.toString()
            contract_details_otherFirstPrice.text = data.otherPric.toString()

            contract_details_phone1.text = mData?.body?.memberInfo?.phoneNo
            contract_details_user_name.text = mData?.body?.memberInfo?.name
            contract_details_phone2.text = mData?.body?.memberInfo?.telephone

            //顶部审批
            fillTopListData(data)
        } else if (requestCode == 13) {
            mPresenter?.getLeaseContractDetails(mId)
        }
    }

    // Rebuilds the eight cells and marks with isSelect the cells that match the current flags.
    // With flags (1, 1, 0, 0), cells 2 and 5 are marked, which are the same two cells the click
    // handler accepts.
    private fun fillTopListData(data: LeaseContractDetailsBody) {
        mTopData.clear()
        mCheckData = data

        //前四项为审核，后四项为撤销
        mTopData.add(ContractCheck(false, "业务审", data.isBroker))
        mTopData.add(ContractCheck(false, "店长审", data.isShopowner))
        mTopData.add(ContractCheck(false, "经理审", data.isManager))
        mTopData.add(ContractCheck(false, "财务审", data.isAudit))

        mTopData.add(ContractCheck(false, "业务撤", data.isBroker))
        mTopData.add(ContractCheck(false, "店长撤", data.isShopowner))
        mTopData.add(ContractCheck(false, "经理撤", data.isManager))
        mTopData.add(ContractCheck(false, "财务撤", data.isAudit))


        // A broker value of 0 or 2 marks cell 0 no matter what the other levels hold. A value of 1
        // marks cell 4 only while shopowner is not 1. Any other value marks no broker cell.
        when (data.isBroker) {
            2 -> {
                mTopData.get(0).isSelect = true
            }
            1 -> {
                if (data.isShopowner != 1) {
                    mTopData.get(4).isSelect = true
                }
            }
            0 -> {
                mTopData.get(0).isSelect = true
            }
        }
        when (data.isShopowner) {
            // 0 and 2 are handled alike: the shopowner approval cell is marked only after broker
            // is 1.
            2, 0 -> {
                if (data.isBroker == 1) {
                    mTopData.get(1).isSelect = true
                }
            }
            1 -> {
                if (data.isManager != 1) {
                    mTopData.get(5).isSelect = true
                }
            }
        }
        // The manager follows the same pattern one level later: approve needs broker and shopowner
        // at 1, and revoke needs audit not at 1.
        when (data.isManager) {
            2, 0 -> {
                if (data.isBroker == 1 && data.isShopowner == 1) {
                    mTopData.get(2).isSelect = true
                }
            }
            1 -> {
                if (data.isAudit != 1) {
                    mTopData.get(6).isSelect = true
                }
            }
        }
        when (data.isAudit) {
            2, 0 -> {
                if (data.isBroker == 1 && data.isShopowner == 1 && data.isManager == 1) {
                    mTopData.get(3).isSelect = true
                }
            }
            // Audit is the last level, so an audit value of 1 always marks its revoke cell.
            1 -> {
                mTopData.get(7).isSelect = true
            }
        }
        // Passes the same mTopData instance that was cleared and refilled above.
        mTopAdapter!!.setNewData(mTopData)
    }

    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {

    }

    private lateinit var mCheckData: LeaseContractDetailsBody
    private var mTopAdapter: ContractCheckListAdapter? = null
    // Shared with mAdapter and refilled on each code 6 response.
    private var paymentAgreements: MutableList<AgencyPaymentAgreement> = ArrayList()
    // Holds eight entries in a fixed order after fillTopListData, and the click handler relies on
    // those positions.
    private var mTopData: MutableList<ContractCheck> = ArrayList()
    fun showCallDialog(title: String?, message: String?, cancle: String?, phone: String) {
        // Returns early while a popup is showing, so repeated taps do not stack dialogs.
        if (popupWindow != null) {
            if (popupWindow!!.isShowing) {
                return
            }
        }
        val view = LayoutInflater.from(mContext).inflate(R.layout.pop_tips_cl, null)
        // Only pop_tips_cl2 is the popup's content; the bindings below look up their views in that
        // layout.
        popupWindow = CommonPopupWindow.CommonPopupWindowBuilder(mContext)
                .setView(R.layout.pop_tips_cl2)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundLevel(0.5f)
                .setAnimationStyle(R.style.AnimDown)
                .setViewListener(object : CommonPopupWindow.PopupViewListener {
                    override fun onBindView(view: View, layoutResId: Int) {
                        val pop_sub_title = view.findViewById(R.id.pop_sub_title) as TextView
                        pop_sub_title.gravity = Gravity.CENTER
                        // title is the question text; message and cancle become the labels of the
                        // two buttons.
                        pop_sub_title.text = title
                        val ok = view.findViewById(R.id.tv_pop_ok) as TextView
                        ok.text = message
                        val cancel = view.findViewById(R.id.tv_pop_cancle) as TextView
                        cancel.text = cancle
                        ok.setOnClickListener {
                            // The popup is dismissed before the dialer opens. ACTION_DIAL only
                            // fills in the number and lets the user place the call.
                            popupWindow?.dismiss()
                            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                            startActivity(intent)
                        }
                        view.findViewById<View>(R.id.tv_pop_cancle).setOnClickListener { popupWindow?.dismiss() }
                    }
                })
                .create()
        // Centered over the activity's content view.
        popupWindow?.showAtLocation(mContext?.findViewById<View>(android.R.id.content), Gravity.CENTER, 0, 0)
    }


}
