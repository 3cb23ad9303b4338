/*
 * Displays one repair request passed in through the intent: its index, contact details, address,
 * description and a three-column grid of photos. initData builds the grid adapter and reads the
 * SearchDepositBeanRow and position extras into mBeanRow and mPos. It then fills the views and
 * wires the call button. Tapping call goes through showAll, which builds a centered confirmation
 * popup; confirming dismisses it and opens the phone dialer with the member's number. The
 * presenter callbacks do no work beyond toasting error messages.
 */
package com.dorvotro.tyjr.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.wujia.lib_common.data.network.exception.ApiException
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.RepairDetailsImgAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.SearchDepositBean
import com.dorvotro.tyjr.bean.SearchDepositBeanRow
import com.dorvotro.tyjr.bean.request.RequestSearchDeposit
import com.dorvotro.tyjr.mvp.contract.RepairContract
import com.dorvotro.tyjr.mvp.presenter.RepairPresenter
import com.dorvotro.tyjr.popwindow.CommonPopupWindow
import kotlinx.android.synthetic.main.activity_repair_details.*

class RepairDetailsActivity : BaseMvpActivity<RepairPresenter>(), RepairContract.View {

    //请求参数
    private val mRequest = RequestSearchDeposit()
    // Picture entries copied from the row; the grid adapter is built around this same list.
    private val mData = mutableListOf<String>()
    private var mAdapter: RepairDetailsImgAdapter? = null
    private var mRepairStatus: Int = 0
    private var mPage: Int = 1
    // Row parsed from the "data" extra; it stays null when the intent has no extras, and then the
    // call button does nothing.
    private var mBeanRow: SearchDepositBeanRow? = null
    private var mPos: Int = 0
    // Kept so that a tap while the popup is showing is ignored, and so that its buttons can
    // dismiss it.
    var popupWindow: CommonPopupWindow? = null

    private fun initAdapter() {
        mAdapter = RepairDetailsImgAdapter(this, mData)
        // Three photos per row.
        repair_details_mRecyclerView.layoutManager = GridLayoutManager(this, 3)
        repair_details_mRecyclerView.adapter = mAdapter
        mAdapter!!.setOnItemChildClickListener { _, view, _ ->
            // no child view clicks are handled
            when (view?.id) {
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        val bundleExtra = Bundle()
        bundleExtra.putBoolean("CommunityLayout", false)
        bundleExtra.putBoolean("user", false)
        setTitleBar("报修详情")
        initAdapter()
        if (intent.extras != null) {
            // When extras exist, "data" must be a SearchDepositBeanRow, or this cast throws.
            mBeanRow = intent.getParcelableExtra<Parcelable>("data") as SearchDepositBeanRow
            // A missing "pos" defaults to 1, so the index label then shows 1.
            mPos = intent.getIntExtra("pos",1)
            mBeanRow?.let {
                mData.addAll(it.pictureList)
                mAdapter?.setNewData(mData)
                repair_details_index.text = "报修$mPos"
                repair_details_phone.text = it.memberPhoneNo
                repair_details_name.text = it.memberName
                repair_details_address.text = it.houseAddress
                repair_details_content.text = it.repairContent
            }
        }
        repair_details_call1.setOnClickListener {
            mBeanRow?.let {
                val phone = it.memberPhoneNo
                // No popup is shown when the row has no phone number.
                if (phone != null) {
                    // The second and third arguments become the confirm and cancel button labels.
                    showAll("是否拨打$phone?", "确定", "取消", phone)
                }
            }
        }
    }

    override val layout: Int
        get() = R.layout.activity_repair_details


    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun onDataLoadSucc(requestCode: Int, obj: Any) {
        when (requestCode) {
            0 -> {
                obj as SearchDepositBean
            }
        }
    }

    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {

    }

    override fun createPresenter(): RepairPresenter? = RepairPresenter()

    fun showAll(title: String?, message: String?, cancle: String?, phone: String) {
        // Stops repeated taps from stacking a second popup over the first.
        if (popupWindow != null && popupWindow!!.isShowing) return
        popupWindow = CommonPopupWindow.CommonPopupWindowBuilder(mContext)
            .setView(R.layout.pop_tips_cl2)
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setBackgroundLevel(.5f)
            .setAnimationStyle(R.style.AnimDown)
            .setViewListener(CommonPopupWindow.PopupViewListener { view, layoutId ->
                val pop_ok = view.findViewById<TextView>(R.id.tv_pop_ok)
                val pop_cancle = view.findViewById<TextView>(R.id.tv_pop_cancle)
                val pop_sub_title = view.findViewById<TextView>(R.id.pop_sub_title)
                pop_sub_title.gravity = Gravity.CENTER
                pop_sub_title.text = title
                pop_ok.text = message
                pop_cancle.text = cancle
                pop_ok.setOnClickListener {
                    if (popupWindow != null) {
                        popupWindow!!.dismiss()
                    }
                    val intent =
                        Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                    startActivity(intent)
                }
                view.findViewById<View>(R.id.tv_pop_cancle).setOnClickListener {
                    if (popupWindow != null) {
                        popupWindow!!.dismiss()
                    }
                }
            })
            .create()
        // Centered over the activity's content view with no offset.
        popupWindow?.showAtLocation(mContext?.findViewById<View>(android.R.id.content), Gravity.CENTER, 0, 0)
    }

}
