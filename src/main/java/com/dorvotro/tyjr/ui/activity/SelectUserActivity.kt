/*
 * Lets the user look up customers by phone, name or identity number and pick one. The query button
 * checks that some field is filled, writes all three fields into one shared request and passes it
 * to the presenter's queryUser. A reply with request code 2 refills the list the adapter shows;
 * replies with other codes are ignored. Tapping a row's submit button posts that row's
 * ContractUser on the default EventBus and closes the screen.
 */
package com.dorvotro.tyjr.ui.activity

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.SelectUserListAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.ContractFinUser
import com.dorvotro.tyjr.bean.ContractUser
import com.dorvotro.tyjr.bean.request.RequestFinUserBean
import com.dorvotro.tyjr.mvp.contract.ContractContract
import com.dorvotro.tyjr.mvp.presenter.ContractPresenter
import com.wujia.lib_common.data.network.exception.ApiException
import kotlinx.android.synthetic.main.activity_select_user.*
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

/**
 * Customer picker of the contract screens: the chosen customer goes back as a ContractUser event.
 */
class SelectUserActivity : BaseMvpActivity<ContractPresenter>(), ContractContract.View {

    private var adapter: SelectUserListAdapter? = null
    /**
     * One request object serves every query, and each query overwrites all three fields, so a
     * field the user has cleared is sent as empty text rather than keeping the previous query's
     * value.
     */
    private val request = RequestFinUserBean()
    /**
     * The adapter is built over this same list, and replies refill it in place, so data[position]
     * in the click handler reads the row that is on screen.
     */
    private val data: MutableList<ContractUser> = ArrayList()

    override val layout: Int
        get() = R.layout.activity_select_user

    override fun initData(savedInstanceState: Bundle?) {
        setTitleBar("选择客户")
        adapter = SelectUserListAdapter(this, data)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        select_user_recyclerView.layoutManager = layoutManager
        select_user_recyclerView.adapter = adapter
        adapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                R.id.select_user_btn_submit -> {
                    EventBus.getDefault().post(data[position])
                    finish()
                }
            }
        }
        adapter!!.addHeaderView(layoutInflater.inflate(R.layout.item_select_user_top, null))

        //查询客户
        select_user_query.setOnClickListener {
            // A query goes out when at least one field holds text; if all three are empty, a toast
            // shows and no request is made.
            if (TextUtils.isEmpty(select_user_phone.text) && TextUtils.isEmpty(select_user_name.text)
                    && TextUtils.isEmpty(select_user_number.text)) {
                showToast("请输入需要查询的内容")
                return@setOnClickListener
            }
            request.phoneNo = select_user_phone.text.toString()
            request.name = select_user_name.text.toString()
            request.identity = select_user_number.text.toString()
            mPresenter?.queryUser(request)
        }
    }

    override fun onDataLoadSucc(requestCode: Int, obj: Any) {
        when (requestCode) {
            2 -> {
                val bean = obj as ContractFinUser
                data.clear()
                // Null rows leave the list empty, which clears the screen and shows the no-result
                // toast.
                bean.body.rows?.let { data.addAll(it) }
                adapter?.setNewData(data)
                if (data.size == 0) {
                    showToast("没有查找到结果")
                }
            }
        }
    }

    /**
     * If the presenter reports through BasePresenter.load, the failure's text has already gone to
     * showErrorMsg before this call.
     */
    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {
    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun createPresenter(): ContractPresenter? {
        return ContractPresenter()
    }
}
