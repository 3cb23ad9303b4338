/*
 * Searches records by account number, store number, a selected address or the logged-in broker's
 * own name, and shows the matching Row list in a paged RecyclerView. Each search goes to the
 * presenter as a RequestSearchTZ. The shared fields request and mPage hold the paging state. A new
 * search replaces request and resets mPage to 1, and load-more resends request with the current
 * page. Editing one criterion clears the others through clearSearch. Row buttons open other
 * screens or a delete confirmation popup, and presenter results come back through onDataLoadSucc
 * keyed by requestCode.
 */
package com.dorvotro.tyjr.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.SearchTZAdapter
import com.dorvotro.tyjr.base.BaseApplication
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.LoginBean
import com.dorvotro.tyjr.bean.Row
import com.dorvotro.tyjr.bean.SearchTZBean
import com.dorvotro.tyjr.bean.event.ClearAddressEvent
import com.dorvotro.tyjr.bean.event.SelectAddressEvent
import com.dorvotro.tyjr.bean.request.RequestSearchTZ
import com.dorvotro.tyjr.fragment.HomePagerFragment
import com.dorvotro.tyjr.mvp.contract.AddTZContract
import com.dorvotro.tyjr.mvp.presenter.AddTZPresenter
import com.dorvotro.tyjr.popwindow.CommonPopupWindow

import com.wujia.lib_common.data.network.exception.ApiException
import com.wujia.lib_common.network.BaseResponse2

import kotlinx.android.synthetic.main.activity_search_tz.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 台账查询
 */
class SearchTZActivity : BaseMvpActivity<AddTZPresenter>(), AddTZContract.View {

    /**
     * Built in initAdapter over mData, so the list and the adapter share the same backing list.
     */
    private var mAdapter: SearchTZAdapter? = null
    /**
     * The criteria of the latest search, reused by load-more with its page set. It stays null
     * until the first search, and load-more sends nothing while it is null.
     */
    private var request: RequestSearchTZ? = null
    /**
     * Cleared when a result arrives while mPage is 1, and appended to otherwise.
     */
    private var mData = mutableListOf<Row>()
    /**
     * Kept so that showAll can return early while a confirmation is already showing, which stops a
     * second tap from stacking popups.
     */
    var popupWindow: CommonPopupWindow? = null
    /**
     * Sent as masterBroker. It holds the logged-in name while SelfCheckBox is ticked and ""
     * otherwise.
     */
    private var mName = ""
    /**
     * The next page to ask for. A new search sets it to 1, and each non-empty result increments
     * it. An empty page leaves it unchanged, so the next load-more asks for that same page again.
     */
    private var mPage = 1

    override val layout: Int
        get() = R.layout.activity_search_tz

    /**
     * Embeds HomePagerFragment with type 1 in top_fragment, then wires the search fields, the self
     * checkbox and the add button.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val bundle = Bundle()
        bundle.putInt("type", 1)
        replaceFragment(HomePagerFragment.newInstance(bundle), R.id.top_fragment)

        searchTZNumber.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Returning true for an empty field consumes the search key without sending a
                // request.
                return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(v.text.toString())) {
                        return true
                    }
                    // Each search builds a fresh request, so only this field and masterBroker are
                    // sent. masterBroker is "" while the self checkbox is unticked. Its rows replace
                    // the list, from page 1.
                    mPage = 1
                    request = RequestSearchTZ()
                    request!!.accountNo = v.text.toString()
                    request!!.masterBroker = mName
                    mPresenter?.searchTZ(request!!)
                    true
                } else {
                    false
                }
            }

        })
        // Mirrors the account-number search but fills storeNo instead.
        searchStoreNumber.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(v.text.toString())) {
                        return true
                    }
                    mPage = 1
                    request = RequestSearchTZ()
                    request!!.storeNo = v.text.toString()
                    request!!.masterBroker = mName
                    mPresenter?.searchTZ(request!!)
                    true
                } else {
                    false
                }
            }

        })
        val gson = Gson()
        // The stored login JSON supplies body.name, which is used as masterBroker whenever the
        // self checkbox is ticked.
        val loginJson: String = BaseApplication.sharedPreferencesHelper.get("login", "") as String
        val loginBean = gson.fromJson(loginJson, LoginBean::class.java)
        // The checked-change listener is attached only further down, so a checkbox that starts
        // ticked would never fire it. This explicit first search stands in for that.
        if (SelfCheckBox.isChecked) {
            mName =loginBean.body.name
            request = RequestSearchTZ()
            request!!.masterBroker = mName
            mPresenter?.searchTZ(request!!)
        }

        initAdapter()

        // Ticking clears the text fields and the address (clearSearch(4) keeps the checkbox) and
        // then searches by broker alone. Unticking only empties mName and starts no search.
        SelfCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                mName = loginBean.body.name
                clearSearch(4)
                request = RequestSearchTZ()
                request!!.masterBroker = mName
                mPresenter?.searchTZ(request!!)
            } else {
                mName = ""
            }
        }
        // Toggling the checkbox here fires the listener above, exactly as a direct tap on the box
        // would.
        SelfCheckBoxLin.setOnClickListener {
            SelfCheckBox.isChecked = !SelfCheckBox.isChecked
        }

        searchTZNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Typing an account number clears the store field and the address and unticks the self
            // box, which also empties mName. Only one criterion stays active. Clearing the store
            // field re-enters its own watcher with length 0, and the > 0 check stops the two
            // watchers from clearing each other.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    clearSearch(2)
                }
            }
        })

        searchStoreNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Same as the account watcher, but keeps the store number and clears the account
            // field.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    clearSearch(3)
                }
            }
        })

        search_tv_add_tz.setOnClickListener {
            // Opens TZDetailsActivity without a "data" bundle, unlike the row edit button.
            toActivity(TZDetailsActivity::class.java)
        }
    }

    private fun initAdapter() {
        mAdapter = SearchTZAdapter(this, mData)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mAdapter
        // Every branch except delete passes the tapped Row as the "data" Parcelable to the target
        // screen.
        mAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val bundle = Bundle()
                when (view?.id) {
                    R.id.btn_update -> {
                        bundle.putParcelable("data", mData[position])
                        toActivity(TZDetailsActivity::class.java, bundle)
                    }
                    R.id.btn_delete -> {
                        // The delete id is accountNo parsed as Int, so accountNo must be numeric
                        // text or toInt throws.
                        showAll("确认删除？", "确定", "取消", mData[position].accountNo.toInt())
                    }
                    R.id.btn_project -> {
                        bundle.putParcelable("data", mData[position])
                        toActivity(PlanListActivity::class.java,bundle)
                    }
                    R.id.btn_add_agency_contract -> {
                        bundle.putParcelable("data", mData[position])
                        toActivity(AddAgencyContractActivity::class.java, bundle)
                    }
                    R.id.tz_btn_edit_list->{
                        bundle.putParcelable("data", mData[position])
                        toActivity(DetailsListActivity::class.java, bundle)
                    }
                }
            }
        })

        val view = layoutInflater.inflate(R.layout.tz_item_top, null)
        // Adds a fixed header row above the results.
        mAdapter!!.addHeaderView(view)

        // Pull-to-refresh is off, so paging only grows downward through load-more.
        search_tz_refresh.setEnableRefresh(false)
        search_tz_refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Example: after a first page of 10 rows mPage is 2, so this asks for page 2 with
                // the same criteria.
                request?.page = mPage
                request?.let { mPresenter?.searchTZ(it) }
            }
        })
    }

    /**
     * Delivered on the main thread because it touches request and the presenter. Any typed
     * criteria are dropped, because the request is rebuilt from scratch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SelectAddressEvent) {
        // A selected address replaces any earlier criteria with its five ids plus the broker, and
        // restarts from page 1.
        request = RequestSearchTZ()
        mPage = 1
        request!!.buildingId = event.id_1
        request!!.edificeId = event.id_2
        request!!.unitId = event.id_3
        request!!.flowerId = event.id_4
        request!!.familyId = event.id_5
        request!!.masterBroker = mName
        mPresenter?.searchTZ(request!!)

    }

    override fun onRestart() {
        super.onRestart()
        // On return from another screen, the presenter's last request is reset to page 1 and
        // re-run with a null argument. Because mPage is 1, the reply replaces the list instead of
        // appending to it.
        mPresenter?.getLastRequest()?.page = 1
        mPage = 1
        mPresenter?.searchTZ(null)
    }

    override fun createPresenter() = AddTZPresenter()

    /**
     * requestCode 0 carries a page of search results. requestCode 1 carries a BaseResponse2 whose
     * error message, if any, is shown before the first page is reloaded.
     */
    override fun onDataLoadSucc(requestCode: Int, result: Any) {
        when (requestCode) {
            0 -> {
                val bean = result as SearchTZBean
                // Trace: a new search returning 10 rows gives 10 items with mPage 2. A load-more
                // returning 5 gives 15 items with mPage 3. A load-more returning 0 leaves 15 items
                // with mPage 3.
                if (mPage == 1){
                    mData.clear()
                }
                if (bean.body.rows.isNotEmpty()) {
                    mPage++
                }
                bean.body.rows.let { mData.addAll(it) }
                mAdapter?.setNewData(mData)
                // The no-results toast shows only when the whole list is empty, not when a later
                // page comes back empty.
                if (mData.size == 0) {
                    showToast("没有查找到结果,试着添加一条吧")
                }
                // Ends the load-more spinner for both first pages and later pages.
                search_tz_refresh.finishLoadMore()
            }
            1 -> {
                result.let {
                    val baseResponse: BaseResponse2 = result as BaseResponse2
                    baseResponse.errorMsg?.let { showToast(it) }
                }
                // Re-runs the last search from page 1 so the list reflects the change.
                mPresenter?.getLastRequest()?.page = 1
                mPage = 1
                mPresenter?.searchTZ(null)
            }
        }
    }

    /**
     * type picks which criterion survives. 2 keeps the account text, 3 keeps the store text, 4
     * keeps the checkbox, and 1 clears all three widgets. Every type except 1 also posts
     * ClearAddressEvent.
     */
    private fun clearSearch(type: Int) {
        mPage = 1
        when (type) {
            1 -> {
                searchTZNumber.setText("")
                searchStoreNumber.setText("")
                SelfCheckBox.isChecked = false
            }
            2 -> {
                EventBus.getDefault().post(ClearAddressEvent())
                searchStoreNumber.setText("")
                SelfCheckBox.isChecked = false

            }
            3 -> {
                EventBus.getDefault().post(ClearAddressEvent())
                searchTZNumber.setText("")
                SelfCheckBox.isChecked = false
            }
            4 -> {
                EventBus.getDefault().post(ClearAddressEvent())
                searchTZNumber.setText("")
                searchStoreNumber.setText("")
            }
        }
    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {
        // Only search failures need to stop the load-more spinner, because only searches start it.
        if (requestCode == 0) {
            search_tz_refresh.finishLoadMore()
        }
    }

    /**
     * message labels the confirm button and cancle labels the cancel button. id is passed to
     * deleteTZ only when the user confirms.
     */
    fun showAll(title: String?, message: String?, cancle: String?, id: Int) {
        if (popupWindow != null && popupWindow!!.isShowing) {
            return
        }

        CommonPopupWindow.measureView(LayoutInflater.from(mContext).inflate(R.layout.pop_tips_cl, null))

        popupWindow = CommonPopupWindow.CommonPopupWindowBuilder(mContext)
            //设置PopupWindow布局
            .setView(R.layout.pop_tips_cl)
            //设置宽高
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setBackgroundLevel(0.5f)
            .setAnimationStyle(R.style.AnimDown)
            //设置PopupWindow的View及它的事件处理
            .setViewListener(object : CommonPopupWindow.PopupViewListener {
                override fun onBindView(view: View, layoutResId: Int) {
                    val textView: TextView = view.findViewById(R.id.pop_sub_title)
                    textView.gravity = Gravity.CENTER
                    textView.text = title
                    val tv_pop_ok: TextView = view.findViewById(R.id.tv_pop_ok)
                    tv_pop_ok.text = message
                    val tv_pop_cancle: TextView = view.findViewById(R.id.tv_pop_cancle)
                    tv_pop_cancle.text = cancle
                    // The popup is dismissed before deleteTZ is called, so it is already gone when
                    // the presenter replies.
                    tv_pop_ok.setOnClickListener {
                        popupWindow?.dismiss()
                        mPresenter?.deleteTZ(id)
                    }
                    view.findViewById<View>(R.id.tv_pop_cancle).setOnClickListener { popupWindow?.dismiss() }
                }
            }).create()
        // Centred over the activity's content root with no offset.
        popupWindow?.showAtLocation(
            mContext?.findViewById<View>(android.R.id.content),
            Gravity.CENTER,
            0,
            0
        )
    }

}
