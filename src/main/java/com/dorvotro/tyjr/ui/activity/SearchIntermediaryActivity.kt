/*
 * Shows intermediary contracts that match search criteria in a paged list with a header row, and
 * gives each row buttons to edit, view or delete. Criteria arrive as a SearchEvent on the main
 * thread. That event replaces the request and asks the presenter to search. Presenter results come
 * back to onDataLoadSucc by tag: tag 18 fills the list and advances the page, while tag 16
 * restarts from page one. The request, page and rows state is shared by all of these paths, and
 * load-more reuses the current request with whatever page is stored.
 */
package com.dorvotro.tyjr.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.SearchIntermediaryAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.Row
import com.dorvotro.tyjr.bean.SearchIntermediaryBean
import com.dorvotro.tyjr.bean.SearchIntermediaryRow
import com.dorvotro.tyjr.bean.event.SearchEvent
import com.dorvotro.tyjr.bean.request.RequestSearchIntermediary
import com.dorvotro.tyjr.fragment.SearchFragment
import com.dorvotro.tyjr.popwindow.CommonPopupWindow
import com.dorvotro.tyjr.mvp.contract.ContractContract
import com.dorvotro.tyjr.mvp.presenter.ContractPresenter
import com.wujia.lib_common.data.network.exception.ApiException

import kotlinx.android.synthetic.main.activity_search_lease.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 查询居间合同
 */

class SearchIntermediaryActivity : BaseMvpActivity<ContractPresenter>(), ContractContract.View {
    /**
     * Null until initAdapter runs from initData; later uses reach it through !! or ?.
     */
    private var adapter: SearchIntermediaryAdapter? = null
    var popupWindow: CommonPopupWindow? = null
    /**
     * Current search criteria, replaced whole by each SearchEvent; only its page field is updated
     * in place before a load-more or reload.
     */
    private var request = RequestSearchIntermediary()
    /**
     * The same list instance is handed to the adapter, so the click handler reads rows by position
     * from this list.
     */
    private var rows: MutableList<SearchIntermediaryRow> = mutableListOf()
    /**
     * Next page to ask for; it resets to 1 for a new search or reload and grows only when a page
     * returns rows.
     */
    private var page: Int = 1

    override fun initData(bundle: Bundle?) {
        replaceFragment(SearchFragment(), R.id.top_fragment);
        setTitleBar("查找居间合同")

        initAdapter();


    }


    private fun initAdapter() {
        adapter = SearchIntermediaryAdapter(this, rows)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        search_lease_mRecyclerView.layoutManager = layoutManager
        search_lease_mRecyclerView.adapter = adapter
        // Dispatches on the clicked child view's id; any other id does nothing.
        adapter!!.setOnItemChildClickListener { adapter, view, position ->

            when (view?.id) {
                R.id.search_lease_update_btn -> {
                    val bundle1 = Bundle()
                    bundle1.putString("address", rows[position].address)
                    bundle1.putInt("id", rows[position].id)
                    // The edit screen gets an empty Row alongside the address and id of the chosen
                    // contract.
                    bundle1.putParcelable("data", Row())
                    toActivity(AddIntermediaryContractActivity::class.java, bundle1)
                }
                R.id.search_lease_look_btn -> {
                    val mBundle = Bundle()
                    mBundle.putString("address", rows[position].address)
                    mBundle.putInt("id", rows[position].id)
                    toActivity(IntermediaryContractDetailsActivity::class.java, mBundle)
                }
                R.id.search_lease_delete_btn -> {
                    // Only asks for confirmation; the delete request is sent from the popup's
                    // confirm button.
                    showAll("确认删除？", "确定", "取消", rows[position].id)
                }
            }


        }
        val layoutTop = layoutInflater.inflate(R.layout.item_search_lease_top, null)
        adapter!!.addHeaderView(layoutTop)

        // Pull-to-refresh is off, so load-more at the bottom is the only gesture that fetches
        // further pages.
        search_lease_refresh.setEnableRefresh(false)
        search_lease_refresh.setOnLoadMoreListener {
            request.page = page;
            mPresenter?.searchIntermediary(request)
        }
        // First search runs with a default request before any SearchEvent has arrived.
        mPresenter?.searchIntermediary(request)

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(it: SearchEvent) {
        // A new search starts at page 1 so that tag 18 handling clears the old rows instead of
        // appending to them.
        page = 1
        request = RequestSearchIntermediary()
        request.accountNo = it.accountNo
        // Fields are copied under different names: buildingName fills address, and the event's
        // address fills familyId.
        request.address = it.buildingName
        request.familyId = it.address
        request.storeNo = it.storeNo
        request.storeId = it.storeId
        request.rows = it.rows
        request.masterBroker = it.masterBroker
        request.companyId = it.companyId
        mPresenter?.searchIntermediary(request)


    }

    override fun onRestart() {
        super.onRestart()
    }

    override val layout: Int get() {
        return R.layout.activity_search_lease
    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun createPresenter(): ContractPresenter? {
        return ContractPresenter()
    }

    override fun onDataLoadSucc(tag: Int, `object`: Any) {
        when (tag) {

            16 -> { // 重新加载第一页
                page = 1
                // The page must be written into the request, because the request still holds the
                // page from the last load-more.
                request.page = page
                mPresenter?.searchIntermediary(request)
            }
            18 -> { // 查询结果
                val bean = `object` as SearchIntermediaryBean
                // Example: page 1 returns 10 rows, so the list is cleared, becomes 10 rows, and
                // page becomes 2. A later empty page 2 adds nothing and leaves page at 2.
                if (page == 1) {
                    rows.clear()
                }
                if (bean.body.rows.size > 0) {
                    page++
                }
                rows.addAll(bean.body.rows)
                adapter?.setNewData(rows)
                search_lease_refresh.finishLoadMore()
                // The toast appears only when the whole list is empty, not when a load-more simply
                // finds nothing further.
                if (rows.size == 0) {
                    showToast("没有查找到结果")
                }

            }
        }
    }

    override fun onDataLoadFailed(tag: Int, apiException: ApiException) {
        // The message is already shown through showErrorMsg; a failed search lets go of load-more.
        if (tag == 18) search_lease_refresh.finishLoadMore()
    }

    /**
     * 显示确认弹窗，点击确定后删除该合同
     */
    fun showAll(
        title: String?,
        message: String?,
        cancle: String?,
        id: Int
    ) {


        // Keeps a second popup from stacking on one that is already showing.
        if (popupWindow != null && popupWindow!!.isShowing) return
        popupWindow = null
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.pop_tips_cl, null)
        // The inflated view is only measured; the builder gets the layout id, not this view.
        CommonPopupWindow.measureView(inflate)
        popupWindow = CommonPopupWindow.CommonPopupWindowBuilder(mContext)
                .setView(R.layout.pop_tips_cl)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundLevel(0.5f)
                .setAnimationStyle(R.style.AnimDown)
                .setViewListener(object : CommonPopupWindow.PopupViewListener {
                    override fun onBindView(view: View, layoutResId: Int) {
                        val tvPopTitle =
                                view!!.findViewById<TextView>(R.id.pop_sub_title)
                        tvPopTitle.gravity = Gravity.CENTER
                        // The title fills the subtitle, message labels the confirm button, and
                        // cancle labels the cancel button.
                        tvPopTitle.text = title
                        val tv_ok = view.findViewById<TextView>(R.id.tv_pop_ok)
                        tv_ok.text = message
                        val tv_cancle = view.findViewById<TextView>(R.id.tv_pop_cancle)
                        tv_cancle.text = cancle
                        tv_ok.setOnClickListener {
                            popupWindow?.dismiss()
                            // Closes the popup first, then asks to delete the captured id; the
                            // outcome returns through onDataLoadSucc or onDataLoadFailed.
                            mPresenter?.deleteIntermediary(id)
                        }
                        view.findViewById<View>(R.id.tv_pop_cancle)
                                .setOnClickListener {
                                    popupWindow?.dismiss()

                                }

                    }
                }).create()
        // Centered over the activity's content root with no offset.
        popupWindow?.showAtLocation(mContext?.findViewById<View>(android.R.id.content),
                Gravity.CENTER, 0, 0)
    }

}
