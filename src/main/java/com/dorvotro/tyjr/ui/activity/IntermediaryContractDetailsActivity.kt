/*
 * Shows the details of one intermediary contract fetched through the presenter, and lets the user
 * dial the member or the owner. initData reads the contract id and address from the launching
 * intent, requests the details, wires the two call buttons and builds two lists. Results come back
 * through onDataLoadSucc, keyed by request code: 19 refills the shared lists and the text views,
 * and 14 requests the details again. The call buttons only react once details are stored in
 * detailsBean, and then open a confirmation popup that hands the number to the system dialer.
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
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.ContractCheckListAdapter
import com.dorvotro.tyjr.adapter.IntermediaryDetailsYearListAdapter
import com.dorvotro.tyjr.adapter.IntermediaryPrepayDetailsListAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.AgencyContractDetailsBody
import com.dorvotro.tyjr.bean.AgencyPaymentAgreement
import com.dorvotro.tyjr.bean.ContractCheck
import com.dorvotro.tyjr.bean.IntermediaryDetailsBean
import com.dorvotro.tyjr.bean.Row
import com.dorvotro.tyjr.bean.request.AgencyCostDetailRequest
import com.dorvotro.tyjr.mvp.contract.ContractContract
import com.dorvotro.tyjr.mvp.presenter.ContractPresenter
import com.dorvotro.tyjr.popwindow.CommonPopupWindow
import com.wujia.lib_common.data.network.exception.ApiException
import kotlinx.android.synthetic.main.activity_intermediary_details.*

class IntermediaryContractDetailsActivity : BaseMvpActivity<ContractPresenter>(), ContractContract.View {
    // Last loaded details. The call buttons read their phone numbers from here, so they do nothing
    // until a result has arrived.
    private var detailsBean: IntermediaryDetailsBean? = null
    private var checkAdapter: ContractCheckListAdapter? = null
    private var checkData: AgencyContractDetailsBody? = null
    private var contractId: Int = 0
    // Kept so that showDialPopup can refuse to open a second popup while one is visible, and so
    // that the popup's buttons can dismiss it.
    var popupWindow: CommonPopupWindow? = null
    private var row: Row? = null
    private var yearAdapter: IntermediaryDetailsYearListAdapter? = null
    private var prepayAdapter: IntermediaryPrepayDetailsListAdapter? = null
    // This list instance is handed to the year adapter when it is created, and onDataLoadSucc
    // refills the same instance, so the adapter and the activity share it.
    private val paymentAgreements: MutableList<AgencyPaymentAgreement> = mutableListOf()
    // Shared in the same way with the prepay adapter.
    private val costDetails: MutableList<AgencyCostDetailRequest> = mutableListOf()
    private val checkList:MutableList<ContractCheck> = mutableListOf()

    // Both lists have nested scrolling turned off, so they do not scroll on their own inside the
    // page.
    private fun initRecyclerViews() {
        yearAdapter = IntermediaryDetailsYearListAdapter(this, paymentAgreements)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        intermediary_details_recyclerView.layoutManager = layoutManager
        intermediary_details_recyclerView.adapter = yearAdapter
        intermediary_details_recyclerView.isNestedScrollingEnabled = false

        prepayAdapter = IntermediaryPrepayDetailsListAdapter(this, costDetails)
        val prepayLayoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        intermediary_details_cost_recyclerView.layoutManager = prepayLayoutManager
        intermediary_details_cost_recyclerView.adapter = prepayAdapter
        intermediary_details_cost_recyclerView.isNestedScrollingEnabled = false
        // Header row shown above the cost items in the prepay list.
        val view = layoutInflater.inflate(R.layout.item_contract_payment_info_top, null)
        prepayAdapter!!.addHeaderView(view)
    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override val layout: Int
        get() = R.layout.activity_intermediary_details

    override fun createPresenter(): ContractPresenter? {
        return ContractPresenter()
    }

    override fun initData(bundle: Bundle?) {
        setTitleBar("居间合同详情")

        // Without extras no request is made and contractId stays 0.
        if (intent.extras != null) {
            plan_details_address.text = intent.getStringExtra("address")
            contractId = intent.getIntExtra("id", 0)
            mPresenter?.getIntermediaryDetails(contractId)
        }

        intermediary_details_call1.setOnClickListener {
            var phoneNo = detailsBean?.body?.memberInfo?.phoneNo
            // A missing or empty number, including before the details load, makes the click do
            // nothing.
            if (phoneNo != null && phoneNo.isNotEmpty()) {
                showDialPopup("是否拨打$phoneNo?", "确定", "取消", phoneNo)
            }
        }

        intermediary_details_call2.setOnClickListener {
            var phone = detailsBean?.body?.ownerInfo?.telephone
            if (phone != null&&phone.isNotEmpty()) {
                showDialPopup("是否拨打$phone?", "确定", "取消", phone)
            }
        }
        // The adapters start with the empty shared lists, and the data is filled in later by
        // onDataLoadSucc.
        this.initRecyclerViews()
    }

    override fun onDataLoadSucc(requestCode: Int, result: Any) {
        when (requestCode) {
            // Reloads the details for the current contractId; the result object itself is not read
            // here.
            14 -> {
            mPresenter?.getIntermediaryDetails(contractId)
            }

            // intermediary contract details loaded
            19 -> {
                // Stored so the call buttons can look up the phone numbers later.
                detailsBean = result as IntermediaryDetailsBean

                val info = result.body
                // Clearing before addAll replaces the rows instead of appending them, so repeated
                // loads do not duplicate entries.
                paymentAgreements.clear()
                paymentAgreements.addAll(result.body.agencyPaymentAgreementVOS)
                costDetails.clear()
                costDetails.addAll(result.body.costDetailVOList)
                yearAdapter?.setNewData(paymentAgreements)
                prepayAdapter?.setNewData(costDetails)
                intermediary_details_name.text = info.masterBroker
                intermediary_details_tzNumber.text = info.accountNo
                intermediary_details_deposit.text = "${info.rentBranch}"
                // contractType 0 shows the offline label followed by the account number in
                // parentheses. Any other value shows the electronic label.
                intermediary_details_intermediary_status.text = if (info.contractType == 0) {
                    "线下(${info.accountNo})"
                } else {
                    "电子"
                }
                // For example, year 1, month 6 and day 0 append "(1年6月0日)" after the "start - end"
                // range.
                intermediary_details_time.text = "${info.startTime}" + " - " + "${info.endTime}" + " " + "(${info.year}年${info.month}月${info.day}日)"
                intermediary_details_phone1.text = result.body.memberInfo.phoneNo
                intermediary_details_user_name.text = result.body.memberInfo.name
                intermediary_details_proprietor_name.text = result.body.ownerInfo.name
                intermediary_details_phone2.text = result.body.ownerInfo.telephone
            }

        }
    }

    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {
    }

    // title fills the popup's subtitle, message becomes the confirm button text, and cancleText
    // becomes the cancel button text. phone is only used when confirm is pressed.
    fun showDialPopup(title: String?, message: String?, cancleText: String?, phone: String) {
        // Returns early so that repeated taps do not stack popups on top of the one already
        // showing.
        if (popupWindow != null && popupWindow!!.isShowing) {
            return
        }
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_tips_cl, null)
        CommonPopupWindow.measureView(contentView)
        popupWindow = CommonPopupWindow.CommonPopupWindowBuilder(mContext)
            .setView(R.layout.pop_tips_cl2)
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setBackgroundLevel(0.5f)
            .setAnimationStyle(R.style.AnimDown)
            .setViewListener(object : CommonPopupWindow.PopupViewListener {
                override fun onBindView(contentView: View, layoutResId: Int) {
                    val titleView = contentView.findViewById<TextView>(R.id.pop_sub_title)
                    titleView.gravity = Gravity.CENTER
                    titleView.text = title
                    val ok = contentView.findViewById<TextView>(R.id.tv_pop_ok)
                    ok.text = message
                    val cancle = contentView.findViewById<TextView>(R.id.tv_pop_cancle)
                    cancle.text = cancleText
                    // ACTION_DIAL opens the dialer with the number filled in. The user still
                    // places the call, so no call permission is needed.
                    ok.setOnClickListener(View.OnClickListener {
                        popupWindow?.dismiss()
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                        startActivity(intent)
                    })
                    // Cancel only dismisses the popup and does not dial.
                    contentView.findViewById<View>(R.id.tv_pop_cancle).setOnClickListener(View.OnClickListener { popupWindow?.dismiss() })
                }
            })
            .create()
        // The popup is centered over the activity's content view.
        popupWindow?.showAtLocation(mContext?.findViewById<View>(android.R.id.content), Gravity.CENTER, 0, 0)
    }

}
