/*
 * Lets the user write a reply to a complaint. The detail bean arrives as the "data" extra. Each
 * edit copies the field's text into that bean's complaintReply, so the bean passed to
 * replyComplaint already carries the reply. A presenter callback with code 5 closes the screen,
 * returning to the detail screen, which reloads in onRestart.
 */
package com.dorvotro.tyjr.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.ComplaintDetailBean
import com.dorvotro.tyjr.mvp.contract.RepairContract
import com.dorvotro.tyjr.mvp.presenter.RepairPresenter
import com.wujia.lib_common.data.network.exception.ApiException
import kotlinx.android.synthetic.main.activity_complaint_reply.*

class ComplaintReplyActivity : BaseMvpActivity<RepairPresenter>(), RepairContract.View {

    private var detailBody: ComplaintDetailBean.BodyBean? = null

    override fun initData(bundle: Bundle?) {
        title_right.setOnClickListener {
            // Only an exactly empty field is rejected; a reply of spaces is sent.
            if (et_complaint_reply.text.toString() == "") {
                showToast("回复不能为空")
            } else {
                mPresenter?.replyComplaint(detailBody)
            }
        }
        if (intent.extras != null) {
            detailBody = intent.getParcelableExtra("data")
            // The title bar is set only when extras were passed.
            setTitleBar("投诉处理")
        }
        et_complaint_reply.addTextChangedListener(textWatcher)
    }


    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun createPresenter(): RepairPresenter? {
        return RepairPresenter()
    }

    override val layout: Int get() {
        return R.layout.activity_complaint_reply
    }

    override fun onDataLoadSucc(code: Int, data: Any) {
        when (code) {
            // Code 5 marks a successful reply; a failed reply leaves the screen open with the text
            // kept.
            5 -> {
                finish()
            }
        }
    }

    override fun onDataLoadFailed(code: Int, e: ApiException) {
    }

    @SuppressLint("SetTextI18n")
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Shows the current length against 200, e.g. 37 characters gives "37/200".
            tv_complaint_number.text = ("${s!!.length}/200")
            // The field holds at most 200 characters (maxLength); at the limit the counter turns red.
            detailBody?.complaintReply = s.toString()
            // With 200 characters the counter is red; with 199 it is grey.
            if (s.length >= 200) {
                tv_complaint_number.setTextColor(resources.getColor(R.color.color_red))
            } else {
                tv_complaint_number.setTextColor(resources.getColor(R.color.color_AAAAAA))
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }
}
