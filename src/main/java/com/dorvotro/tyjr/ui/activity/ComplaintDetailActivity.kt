/*
 * Shows one complaint's details. The complaint row arrives as the "data" intent extra; its address
 * is shown at once and the row is handed to the presenter, which reports back through
 * onDataLoadSucc with code 4 and a ComplaintDetailBean. That result fills the content and reply
 * texts and decides whether the reply action is visible. Tapping the action forwards the loaded
 * detail to ComplaintReplyActivity, and onRestart reloads so a reply sent there shows on return.
 */
package com.dorvotro.tyjr.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.ComplaintBean
import com.dorvotro.tyjr.bean.ComplaintDetailBean
import com.dorvotro.tyjr.mvp.contract.RepairContract
import com.dorvotro.tyjr.mvp.presenter.RepairPresenter
import com.wujia.lib_common.data.network.exception.ApiException
import kotlinx.android.synthetic.main.activity_complaint_detail.*

class ComplaintDetailActivity :BaseMvpActivity<RepairPresenter>(),RepairContract.View{

    private var detailBean: ComplaintDetailBean.BodyBean? = null
    private var row: ComplaintBean.BodyBean.RowsBean? = null

    override fun initData(bundle: Bundle?) {
        setTitleBar("投诉处理")
        title_detail_right.setOnClickListener {
            val bundle = Bundle().apply {
                // detailBean stays null until a detail load succeeds, so a tap before then
                // forwards a null "data" extra.
                putParcelable("data",detailBean)
            }
            toActivity(ComplaintReplyActivity::class.java,bundle)
        }
        if(intent.extras !=null){
            row = intent.getParcelableExtra("data")
            tv_complaint_address.text = row?.houseAddress.toString()
            if (row != null) {
                mPresenter?.getComplaintDetail(row)
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Runs when the user comes back from the reply screen, so the reply and button state are
        // refreshed from the server.
        mPresenter?.getComplaintDetail(row)
    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun createPresenter(): RepairPresenter? {
        return RepairPresenter()
    }

    override val layout: Int get() {
        return R.layout.activity_complaint_detail
    }

    override fun onDataLoadSucc(code: Int, data: Any) {
        when(code){
            // Code 4 is the complaint-detail result; any other code is ignored here.
            4->{
                val bean = data as ComplaintDetailBean
                // Only the first entry of the returned body list is used.
                this.detailBean = bean.body[0]
                if (this.detailBean!=null){
                    // Null or empty content leaves whatever text the view already has.
                    if (!TextUtils.isEmpty(this.detailBean!!.complaintContent)){
                        tv_complaint_content.text = this.detailBean!!.complaintContent.toString()
                    }
                    if (!TextUtils.isEmpty(this.detailBean!!.complaintReply)){
                        tv_complaint_reply.text = this.detailBean!!.complaintReply.toString()
                    }
                    // The reply button is only offered while no reply exists yet
                    if (TextUtils.isEmpty(this.detailBean!!.complaintReply)){
                        title_detail_right.visibility = View.VISIBLE
                    }else{
                        title_detail_right.visibility = View.GONE
                    }

                }
            }
        }

    }

    // A failed load changes nothing on screen.
    override fun onDataLoadFailed(code: Int, e: ApiException) {

    }

}
