/*
 * Searches customer records page by page and lets the user act on each row. The text fields copy
 * their contents into one shared SearchUserRequest. The search button, the own-results checkbox,
 * load-more and a restart each send that request through the presenter's searchUser. Results come
 * back in onDataLoadSucc, which fills the list the adapter shows and advances page. Row buttons
 * open AddUserActivity, ask for a new password, or open confirmation popups that delete a user or
 * open the dialer.
 */
package com.dorvotro.tyjr.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.SearchUserListAdapter
import com.dorvotro.tyjr.base.BaseApplication
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.LoginBean
import com.dorvotro.tyjr.bean.SearchUserBean
import com.dorvotro.tyjr.bean.request.AddUserRequest
import com.dorvotro.tyjr.bean.request.SearchUserRequest
import com.dorvotro.tyjr.mvp.contract.ContractContract
import com.dorvotro.tyjr.mvp.presenter.ContractPresenter
import com.dorvotro.tyjr.popwindow.CommonPopupWindow
import com.dorvotro.tyjr.weight.CommonDialog
import com.wujia.lib_common.data.network.exception.ApiException
import com.wujia.lib_common.network.BaseResponse2
import kotlinx.android.synthetic.main.activity_search_user.*
import java.util.ArrayList

class SearchUserActivity : BaseMvpActivity<ContractPresenter>(), ContractContract.View {

    /**
     * Next page to request; it starts at 1 and onDataLoadSucc raises it after each non-empty
     * result.
     */
    private var page: Int = 1
    /**
     * Kept so showCallAll can tell whether its popup is already on screen.
     */
    var callPopupWindow: CommonPopupWindow? = null
    /**
     * Kept so showAll can tell whether the delete popup is already on screen.
     */
    var popupWindow: CommonPopupWindow? = null
    private var adapter: SearchUserListAdapter? = null
    /**
     * One request object reused for every search, so filters typed earlier stay set until their
     * field changes.
     */
    private var request: SearchUserRequest = SearchUserRequest()
    /**
     * The same list instance is handed to the adapter and indexed by position in the row click
     * handler, so it must stay in step with what is displayed.
     */
    private var data: MutableList<AddUserRequest> = ArrayList()


    override val layout: Int
        get() = R.layout.activity_search_user

    override fun initData(savedInstanceState: Bundle?) {
        setTitleBar("客户资料查询")
        initRecyclerView()
        initSearchListeners()
    }

    /**
     * Runs when the activity returns after being stopped, for example once an AddUserActivity
     * opened from a row closes, and reloads the first page with the current filters.
     */
    override fun onRestart() {
        super.onRestart()
        page = 1
        request.page = page
        mPresenter?.searchUser(request)
    }


    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun createPresenter(): ContractPresenter? {
        return ContractPresenter()
    }

    /**
     * Only failures of a code 25 search stop the load-more indicator; other failures are ignored
     * here.
     */
    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {
        if (requestCode == 25) {
            search_user_refresh.finishLoadMore()
        }
    }

    //修改密码对话框
    fun showUpdatePwdDialog(id: Int) {
        // Starts as null because the field exists only after build(); the OK listener reads it at
        // click time, when it has already been assigned.
        var pwdView: EditText? = null
        var dialog_add_user_update_pwd = CommonDialog.CommonDialogBuilder(this)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setWidth(270)
            .setStyle(R.style.Dialog)
            .setLayout(R.layout.dialog_add_user_update_pwd)
            .setClickListener(R.id.dialog_add_user_ok_btn, View.OnClickListener {
                pwdView?.run {
                    if (TextUtils.isEmpty(this.text)) {
                        this@SearchUserActivity.showToast("请输入密码")
                        return@OnClickListener
                    }
                    // The check is on character count, so "12345" is rejected and "123456" is
                    // accepted.
                    if (this.text.length < 6) {
                        this@SearchUserActivity.showToast("密码必须6位以上")
                        return@OnClickListener
                    }
                    this@SearchUserActivity.mPresenter?.updatePassword(id, this.text.toString())
                    // The dialog is dismissed through the static CommonDialog.dismiss rather than
                    // through the built instance.
                    CommonDialog.dismiss()
                }
            })
            .setClickListener(R.id.dialog_add_user_cancel_btn, View.OnClickListener {
                CommonDialog.dismiss()
            })
            .build()
        pwdView = dialog_add_user_update_pwd.contentView.findViewById(R.id.dialog_add_user_pwd)
        dialog_add_user_update_pwd.show()
    }

    /**
     * Wires the list, its row buttons and load-more, then fires the first search.
     */
    private fun initRecyclerView() {
        adapter = SearchUserListAdapter(this, data)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        search_user_mRecyclerView.layoutManager = layoutManager
        search_user_mRecyclerView.adapter = adapter

        adapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                // Opens AddUserActivity with no extras, unlike the update button below.
                R.id.item_search_add_btn -> {
                    toActivity(AddUserActivity::class.java)
                }
                R.id.item_search_update_btn -> {
                    var bundle = Bundle()
                    bundle.putInt("id", data[position].memberId)
                    // AddUserActivity receives the row under "data" with its member id under
                    // "id".
                    bundle.putParcelable("data", data[position])
                    toActivity(AddUserActivity::class.java, bundle)
                }
                R.id.item_search_delete_btn -> {
                    // Deletion waits for the user to confirm in showAll's popup.
                    showAll("确认删除？", "确定", "取消", data[position].memberId)
                }
                R.id.item_search_updatePwd_btn -> {
                    showUpdatePwdDialog(data[position].memberId)
                }
                R.id.item_search_phone1_img -> {
                    var phone = data[position]?.phoneNo
                    // The dial prompt opens only when the row has a non-empty first number;
                    // otherwise the tap does nothing.
                    if (phone != null && phone.isNotEmpty()) {
                        showCallAll("是否拨打$phone?", "确定", "取消", phone)
                    }
                }
                R.id.item_search_phone2_img -> {
                    var phone = data[position]?.phoneNo2
                    if (phone != null && phone.isNotEmpty()) {
                        showCallAll("是否拨打$phone?", "确定", "取消", phone)
                    }
                }
            }
        }

        // Pull-to-refresh is off, so new searches start only from the buttons, the checkbox, a
        // restart or a code 26 success. The list only loads further pages.
        search_user_refresh.setEnableRefresh(false)
        // Sends the current page, which onDataLoadSucc has already moved past the last non-empty
        // page. If that page comes back empty, page does not advance, and the next load-more asks
        // for the same page again.
        search_user_refresh.setOnLoadMoreListener { refreshlayout ->
            request.page = page
            mPresenter?.searchUser(request)
        }
        mPresenter?.searchUser(request)
    }

    /**
     * The text watchers only store field values in request; none of them triggers a search.
     */
    private fun initSearchListeners() {
        //名称
        search_user_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Erased text is copied too, so a cleared field no longer filters.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                request.name = s.toString()
            }

        })
        //电话
        search_user_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                request.phoneNo = s.toString()
            }
        })
        //身份证号
        search_user_identity.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                request.identity = s.toString()

            }
        })
        //电话2
        search_user_phone2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                request.telephone = s.toString()
            }
        })
        //自己查询的结果
        search_user_search_SelfCheckBoxLin.setOnClickListener {
            search_user_SelfCheckBox.isChecked =
                !search_user_SelfCheckBox.isChecked
        }
        // Both branches restart at page 1, so onDataLoadSucc clears the old rows. Checked limits
        // results to the logged-in user's name, and unchecked clears that filter.
        search_user_SelfCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                page = 1
                request.page = page
                var gson = Gson()

                // The user's name comes from the login JSON stored under "login" in shared
                // preferences, parsed as a LoginBean.
                var bean = gson.fromJson(
                    BaseApplication.sharedPreferencesHelper.get(
                        "login",
                        ""
                    ) as String, LoginBean::class.java
                )

                request.createUserName = bean.body.name

                mPresenter?.searchUser(request)
            } else {
                page = 1
                request.page = page
                request.createUserName = ""
                mPresenter?.searchUser(request)
            }
        }
        //搜索
        search_user_search_btn.setOnClickListener {
            page = 1
            request.page = page
            mPresenter?.searchUser(request)
        }
    }

    /**
     * The request code chooses how the result is handled. 25 carries search results, 24 carries a
     * message response, and 26 triggers a new first-page search.
     */
    override fun onDataLoadSucc(requestCode: Int, t: Any) {
        when (requestCode) {
            25 -> {
                var bean = t as SearchUserBean
                // The test runs before page is raised, so it reflects the page just requested. A
                // first-page result replaces the list, and later pages are appended to it.
                if (page == 1) {
                    data.clear()
                }
                //成功后叠加page
                if (bean.body.rows.isNotEmpty()) {
                    // Example: a search with page 1 returns 10 rows. The list is cleared and
                    // refilled, and page becomes 2, so the next load-more asks for page 2.
                    page++
                }
                data.addAll(bean.body.rows)
                // Passes the activity's own list back to the adapter after it has been changed in
                // place.
                adapter?.setNewData(data)
                search_user_refresh.finishLoadMore()
                // The toast appears only when the whole list is empty, not when a later page adds
                // nothing.
                if (data.size == 0) {
                    showToast("没有查找到结果")
                }
            }
            24 -> {
                var bean = t as BaseResponse2
                bean.msg?.let {
                    showToast(it)
                }
            }
            //刷新列表
            26 -> {
                page = 1
                request.page = page
                request?.let {
                    mPresenter?.searchUser(it)
                }
            }
        }
    }


    /**
     * Asks before dialing phone. The OK button opens the dialer with a tel: URI through
     * ACTION_DIAL, and both buttons close the popup first.
     */
    fun showCallAll(title: String?, message: String?, cancle: String?, phone: String) {
        //判断pop是否在显示中，在显示不再重复显示。
        if (callPopupWindow != null && callPopupWindow!!.isShowing) {
            return
        }
        //根据模板文件获得View对象
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_tips_cl, null)
        // Measures the inflated template before the builder creates the popup.
        CommonPopupWindow.measureView(contentView)
        callPopupWindow = CommonPopupWindow.CommonPopupWindowBuilder(mContext)
            .setView(R.layout.pop_tips_cl2)
            //设置弹窗宽高
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            //设置背景透明度
            .setBackgroundLevel(0.5f)
            .setAnimationStyle(R.style.AnimDown)
            .setViewListener(object : CommonPopupWindow.PopupViewListener {
                override fun onBindView(view: View, layoutResId: Int) {
                    view.findViewById<TextView>(R.id.pop_sub_title)!!.gravity = Gravity.CENTER
                    view.findViewById<TextView>(R.id.pop_sub_title)!!.text = title
                    val okbtn = view.findViewById<TextView>(R.id.tv_pop_ok)
                    okbtn.text = message
                    val cancelbtn = view.findViewById<TextView>(R.id.tv_pop_cancle)
                    cancelbtn.text = cancle
                    //监听
                    okbtn.setOnClickListener {
                        callPopupWindow?.dismiss()
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                        startActivity(intent)
                    }
                    cancelbtn.setOnClickListener { callPopupWindow?.dismiss() }

                }
            })
            .create()

        //弹出PopWindow
        callPopupWindow?.showAtLocation(
            mContext?.findViewById<View>(android.R.id.content),
            Gravity.CENTER,
            0,
            0
        )
    }

    /**
     * Confirms before deleting the member with the given id. OK closes the popup and then calls
     * the presenter's deleteUser, while cancel only closes it.
     */
    fun showAll(title: String?, message: String?, cancle: String?, id: Int) {
        //判断pop是否在显示中，在显示不再重复显示。
        if (popupWindow != null && popupWindow!!.isShowing) {
            return
        }
        //根据模板文件获得View对象
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_tips_cl, null)
        CommonPopupWindow.measureView(contentView)
        popupWindow = CommonPopupWindow.CommonPopupWindowBuilder(mContext)
            .setView(R.layout.pop_tips_cl)
            //设置弹窗宽高
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            //设置背景透明度
            .setBackgroundLevel(0.5f)
            .setAnimationStyle(R.style.AnimDown)
            .setViewListener(object : CommonPopupWindow.PopupViewListener {
                override fun onBindView(view: View, layoutResId: Int) {
                    view.findViewById<TextView>(R.id.pop_sub_title)!!.gravity = Gravity.CENTER
                    view.findViewById<TextView>(R.id.pop_sub_title)!!.text = title
                    val okbtn = view.findViewById<TextView>(R.id.tv_pop_ok)
                    okbtn.text = message
                    val cancelbtn = view.findViewById<TextView>(R.id.tv_pop_cancle)
                    cancelbtn.text = cancle
                    //监听
                    okbtn.setOnClickListener {
                        popupWindow?.dismiss()
                        mPresenter?.deleteUser(id)
                    }
                    cancelbtn.setOnClickListener { popupWindow?.dismiss() }

                }
            })
            .create()

        //弹出PopWindow
        popupWindow?.showAtLocation(
            mContext?.findViewById<View>(android.R.id.content),
            Gravity.CENTER,
            0,
            0
        )
    }
}
