/*
 * Shows a paged list of tracking records that can be filtered by an account number, a store
 * number, a selected address or the logged-in user as master broker, and opens other screens for a
 * row. Every search builds a request, sends it through the presenter's searchTZ, and gets its rows
 * back in onDataLoadSucc with request code 0. The fields request, page, name and data carry the
 * state between these calls. Page 1 replaces the list, each non-empty page moves page on by one,
 * and load-more resends the last request with that page. Setting one filter clears the others
 * through clearSearch and a ClearAddressEvent.
 */
package com.dorvotro.tyjr.ui.activity

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.SearchTZAdapter
import com.dorvotro.tyjr.base.BaseApplication
import com.dorvotro.tyjr.base.MvpFragment
import com.dorvotro.tyjr.bean.LoginBean
import com.dorvotro.tyjr.bean.Row
import com.dorvotro.tyjr.bean.SearchTZBean
import com.dorvotro.tyjr.bean.event.ClearAddressEvent
import com.dorvotro.tyjr.bean.event.SelectAddressEvent
import com.dorvotro.tyjr.bean.event.UpdateTZData
import com.dorvotro.tyjr.bean.request.RequestSearchTZ
import com.dorvotro.tyjr.fragment.HomePagerFragment
import com.dorvotro.tyjr.mvp.contract.AddTZContract
import com.dorvotro.tyjr.mvp.presenter.AddTZPresenter
import com.dorvotro.tyjr.popwindow.CommonPopupWindow
import com.wujia.lib_common.data.network.exception.ApiException
import com.wujia.lib_common.network.BaseResponse2
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 跟踪搜索列表
 */
class SearchTZFragment : MvpFragment<AddTZPresenter>(), AddTZContract.View {
    /**
     * Holds the delete confirmation popup; showAll checks it so a second tap does not open another
     * one while one is showing.
     */
    var popupWindow: CommonPopupWindow? = null
    private var adapter: SearchTZAdapter? = null
    /**
     * The last search sent. Load-more reuses it with only its page changed, so replacing it with a
     * new object starts a new filter.
     */
    private var request = RequestSearchTZ()
    /**
     * Rows shown in the list, built up page by page; the adapter is created on this list and given
     * it again after each load.
     */
    private var data: MutableList<Row> = ArrayList()
    /**
     * Master broker filter: the logged-in user's name while SelfCheckBox is checked, otherwise
     * empty; every new search copies it into the request.
     */
    private var name = ""
    /**
     * Set to 1 before a new search, so the next result replaces the list; it grows by one after
     * each non-empty page.
     */
    private var page = 1  //当前页数

    override val layout: Int
        get() = R.layout.activity_search_tz

    /**
     * Embeds HomePagerFragment with type 1 into top_fragment, wires the search fields and
     * checkbox, builds the list, then sends the current request once at the end.
     */
    override fun initView(view: View) {

        val b = Bundle()
        b.putInt("type", 1)
        val homePagerFragment = HomePagerFragment.newInstance(b)
        replaceFragment(homePagerFragment, R.id.top_fragment)

        requireView().run {
            findViewById<EditText>(R.id.searchTZNumber).setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Empty input sends no search, but returning true still consumes the search
                    // action.
                    if (TextUtils.isEmpty(v.text.toString())) {
                        return@setOnEditorActionListener true
                    }
                    // A fresh request drops every earlier filter, such as address ids or the store
                    // number. Only the typed value and the current master broker are kept, and its
                    // rows replace the list, from page 1.
                    request = RequestSearchTZ()
                    page = 1
                    request.accountNo = v.text.toString()
                    request.masterBroker = name
                    mPresenter?.searchTZ(request)
                    return@setOnEditorActionListener true
                }
                false
            }

            // Store-number search follows the same steps as the account search above, setting
            // storeNo instead of accountNo.
            findViewById<EditText>(R.id.searchStoreNumber).setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(v.text.toString())) {
                        return@setOnEditorActionListener true
                    }
                    request = RequestSearchTZ()
                    page = 1
                    request.storeNo = v.text.toString()
                    request.masterBroker = name
                    mPresenter?.searchTZ(request)
                    return@setOnEditorActionListener true
                }
                false
            }

            //取出保存的数据
            val loginBean = Gson().fromJson(
                BaseApplication.sharedPreferencesHelper.get("login", "") as String,
                LoginBean::class.java
            )
            //如果在自己，那么在跟踪的请求参数，添加自己是主经纪人
            val SelfCheckBox = findViewById<CheckBox>(R.id.SelfCheckBox)
            // The change listener is not attached yet, so a box that starts checked is handled
            // here directly; this sends one search, and the call at the end of initView sends the
            // same request again.
            if (SelfCheckBox.isChecked) {
                name = loginBean.body.name
                request = RequestSearchTZ()
                request.masterBroker = name
                mPresenter?.searchTZ(request)
            }

            initAdapter()

            findViewById<CheckBox>(R.id.SelfCheckBox)
                .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(
                        buttonView: CompoundButton,
                        isChecked: Boolean
                    ) {
                        if (isChecked) {
                            name = loginBean.body.name
                            // clearSearch(4) empties both number fields and posts
                            // ClearAddressEvent, so only the master broker filter remains;
                            // emptying the fields does not reach clearSearch again because their
                            // watchers only act on non-empty text.
                            clearSearch(4)
                            request = RequestSearchTZ()
                            request.masterBroker = name
                            mPresenter?.searchTZ(request)
                        } else {
                            // Unchecking only drops the name for later searches; the list is not
                            // reloaded here.
                            name = ""
                        }
                    }

                })
            findViewById<LinearLayout>(R.id.SelfCheckBoxLin)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Tapping the surrounding row toggles the box, which fires the change
                        // listener above.
                        findViewById<CheckBox>(R.id.SelfCheckBox).isChecked =
                            !findViewById<CheckBox>(R.id.SelfCheckBox).isChecked
                    }
                })



            findViewById<EditText>(R.id.searchTZNumber).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Typing in the account field clears the store field, the address selection
                    // and the self filter. Emptying the store field does not call back into
                    // clearSearch, because that watcher only acts on non-empty text, so the two
                    // watchers do not loop.
                    if (s?.isNotEmpty()!!) {
                        clearSearch(2)
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }

            })
            findViewById<EditText>(R.id.searchStoreNumber).addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Same as the account watcher, with the roles of the two fields swapped.
                    if (s?.isNotEmpty()!!) {
                        clearSearch(3)
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }

            })
            //设置按钮事件
            findViewById<Button>(R.id.search_tv_add_tz).setOnClickListener {
                // Opens TZDetailsActivity with no row, unlike the update button in the list, which
                // passes one.
                toActivity(TZDetailsActivity::class.java)
            }
        }
        // Sends the request as it stands after setup: filtered by master broker if the box was
        // checked, otherwise a new request with no filter set here.
        mPresenter?.searchTZ(request)
    }

    /**
     * Attaches the adapter over data with a vertical layout, routes each row button to its screen
     * or the delete dialog, adds the tz_item_top header, and turns off pull-to-refresh so only
     * load-more remains.
     */
    private fun initAdapter() {
        adapter = mContext?.let { SearchTZAdapter(it, data) }
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.layoutManager = manager
        mRecyclerView.adapter = adapter
        adapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                when (view?.id) {
                    //更新跟踪
                    R.id.btn_update -> {
                        val b = Bundle()
                        // Each row action passes the whole Row under the key data.
                        b.putParcelable("data", data[position])
                        toActivity(TZDetailsActivity::class.java, b)
                    }
                    //删除跟踪
                    R.id.btn_delete -> {
                        // accountNo must parse as an Int, because toInt throws
                        // NumberFormatException otherwise; that number is the id deleteTZ receives
                        // on confirm.
                        showAll(
                            "确认删除？",
                            "确定",
                            "取消",
                            data[position].accountNo.toInt()
                        )
                    }
                    //规划室内
                    R.id.btn_project -> {
                        val b = Bundle()
                        b.putParcelable("data", data[position])
                        toActivity(RoomPlanActivity::class.java, b)
                    }
                    //添加代建合同
                    R.id.btn_add_agency_contract -> {
                        val b = Bundle()
                        b.putParcelable("data", data[position])
                        toActivity(AddAgencyContractActivity::class.java, b)
                    }

                    //添加中介合同
                    R.id.btn_add_agency_intermediary -> {
                        val b = Bundle()
                        b.putParcelable("data", data[position])
                        toActivity(AddIntermediaryContractActivity::class.java, b)
                    }
                    R.id.tz_btn_edit_list -> {
                        val b = Bundle()
                        b.putParcelable("data", data[position])
                        toActivity(DetailsListActivity::class.java, b)
                    }
                }
            }

        })
        val headerView =
            layoutInflater.inflate(R.layout.tz_item_top, null)
        adapter!!.addHeaderView(headerView)

        requireView().findViewById<SmartRefreshLayout>(R.id.search_tz_refresh).setEnableRefresh(false)

        //上拉加载下一页
        requireView().findViewById<SmartRefreshLayout>(R.id.search_tz_refresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Resends the last request with the next page. Example: after a first page of
                // rows, page is 2, so this asks for page 2; an empty reply leaves page at 2, so
                // the next pull asks for page 2 again.
                request.page = page
                mPresenter?.searchTZ(request)
            }

        })

    }

    /**
     * 选中小区
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(addressEvent: SelectAddressEvent) {
        // An address selection starts a new request with the five ids from the event and the
        // current master broker; account and store filters are dropped.
        request = RequestSearchTZ()
        page = 1
        request.buildingId = addressEvent.id_1
        request.edificeId = addressEvent.id_2
        request.unitId = addressEvent.id_3
        request.flowerId = addressEvent.id_4
        request.familyId = addressEvent.id_5
        request.masterBroker = name
        mPresenter?.searchTZ(request)
    }


    override fun prepareFetchData() {
        super.prepareFetchData()
    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun createPresenter(): AddTZPresenter? {
        return AddTZPresenter()
    }

    /**
     * Resets page and clears every filter except the one named by type: 2 keeps the account field,
     * 3 the store field, 4 the self filter, and 1 clears both fields and the checkbox but posts no
     * ClearAddressEvent. Unchecking SelfCheckBox here fires its listener, which sets name to empty
     * if the box was checked.
     */
    private fun clearSearch(type: Int) {
        page = 1
        when (type) {
            1 -> {
                requireView().findViewById<EditText>(R.id.searchTZNumber).setText("")
                requireView().findViewById<EditText>(R.id.searchStoreNumber).setText("")
                requireView().findViewById<CheckBox>(R.id.SelfCheckBox).isChecked = false
            }
            2 -> {
                EventBus.getDefault().post(ClearAddressEvent())
                requireView().findViewById<EditText>(R.id.searchStoreNumber).setText("")
                requireView().findViewById<CheckBox>(R.id.SelfCheckBox).isChecked = false
            }
            3 -> {
                EventBus.getDefault().post(ClearAddressEvent())
                requireView().findViewById<EditText>(R.id.searchTZNumber).setText("")
                requireView().findViewById<CheckBox>(R.id.SelfCheckBox).isChecked = false
            }
            4 -> {
                EventBus.getDefault().post(ClearAddressEvent())
                requireView().findViewById<EditText>(R.id.searchTZNumber).setText("")
                requireView().findViewById<EditText>(R.id.searchStoreNumber).setText("")
            }
        }
    }


    /**
     * 刷新跟踪列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UpdateTZData) {
        // Resets the page of the presenter's last request to 1 and calls searchTZ with null;
        // because page is also 1, the next code-0 result replaces the list rather than appending
        // to it.
        mPresenter?.getLastRequest()?.page = 1
        page = 1
        mPresenter?.searchTZ(null)
    }

    override fun onDataLoadSucc(requestCode: Int, obj: Any) {
        when (requestCode) {
            0 -> {
                val searchTZBean = obj as SearchTZBean
                // Page 1 means a new search, so the old rows go. Example: a first reply with 10
                // rows sets data to those 10 and page to 2; a load-more reply with 5 rows appends
                // them, giving 15 rows, and page becomes 3.
                if (page == 1) {
                    data.clear()
                }
                if (searchTZBean.body.rows.isNotEmpty()) {
                    page++  //返回的数据不为空，则页码+1
                }
                data.addAll(searchTZBean.body.rows)
                adapter?.setNewData(data)
                // The empty hint shows only when the whole list is empty, not when a later page
                // returns nothing.
                if (data.size == 0) {
                    showToast("没有查找到结果,试着添加一条吧")
                }
                // Ends the load-more animation whether or not rows came back.
                requireView().findViewById<SmartRefreshLayout>(R.id.search_tz_refresh)
                    .finishLoadMore()
            }
            1 -> {
                // Code 1 carries a BaseResponse2; its message, if any, is shown and the list is
                // reloaded from page 1 as on UpdateTZData.
                val response = obj as BaseResponse2
                response.errorMsg?.let { showToast(it) }
                mPresenter?.getLastRequest()?.page = 1
                page = 1
                mPresenter?.searchTZ(null)
            }
        }

    }

    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {
        // Only a failed search stops the load-more animation; page is unchanged, so the next pull
        // asks for the same page.
        if (requestCode == 0) {
            requireView().findViewById<SmartRefreshLayout>(R.id.search_tz_refresh).finishLoadMore()
        }
    }
    /**
     * 删除
     */
    fun showAll(
        title: String?,
        message: String?,
        cancle: String?,
        id: Int
    ) {
        /**
         * 如果已经在显示了，就不在展示，如果没有显示，则加载显示
         */
        if (popupWindow != null && popupWindow!!.isShowing) {
            return
        }
        // The popup fills the width, dims the background to half and binds the given title and
        // button texts. OK dismisses it and asks the presenter to delete the record with id;
        // cancel only dismisses.
        popupWindow = CommonPopupWindow.CommonPopupWindowBuilder(this.mContext)
            .setView(R.layout.pop_tips_cl)
            .setWidthAndHeight(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            .setBackgroundLevel(0.5f)
            .setAnimationStyle(R.style.AnimDown)
            .setViewListener(object : CommonPopupWindow.PopupViewListener {
                override fun onBindView(view: View, layoutResId: Int) {
                    val pop_sub_title = view.findViewById<TextView>(R.id.pop_sub_title)
                    pop_sub_title.gravity = Gravity.CENTER
                    pop_sub_title.text = title

                    val tv_pop_ok = view.findViewById<TextView>(R.id.tv_pop_ok)
                    tv_pop_ok.text = message
                    val tv_pop_cancle = view.findViewById<TextView>(R.id.tv_pop_cancle)
                    tv_pop_cancle.text = cancle
                    tv_pop_ok.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            popupWindow?.dismiss()
                            mPresenter?.deleteTZ(id)
                        }
                    })
                    view.findViewById<View>(R.id.tv_pop_cancle)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                popupWindow?.dismiss()
                            }
                        })
                }
            })
            .create()

        // Shown centered over the activity's content view, so mContext must be an Activity.
        popupWindow?.showAtLocation(
            (mContext as Activity).findViewById<View>(android.R.id.content),
            Gravity.CENTER,
            0,
            0
        )
    }
}
