/*
 * Shows lease contracts found by a search as a paged list, with delete, edit and view buttons on
 * each row. A SearchEvent arriving over EventBus replaces the whole RequestSearchLease and sends
 * it to ContractPresenter. Results come back to onDataLoadSucc under request code 6, which fills
 * the list that the adapter shares and moves the page counter forward. Load-more sends the same
 * request again with the current page. Delete goes through a confirmation popup, and a code 21
 * callback searches again from page one with the current criteria.
 */
package com.dorvotro.tyjr.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.SearchLeaseAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.Plan
import com.dorvotro.tyjr.bean.Row
import com.dorvotro.tyjr.bean.SearchLeaseBean
import com.dorvotro.tyjr.bean.SearchLeaseBeanRow
import com.dorvotro.tyjr.bean.event.SearchEvent
import com.dorvotro.tyjr.bean.request.RequestSearchLease
import com.dorvotro.tyjr.fragment.SearchFragment
import com.dorvotro.tyjr.mvp.contract.ContractContract
import com.dorvotro.tyjr.mvp.presenter.ContractPresenter
import com.dorvotro.tyjr.popwindow.CommonPopupWindow
import com.wujia.lib_common.data.network.exception.ApiException

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_search_lease.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchLeaseActivity : BaseMvpActivity<ContractPresenter>(),
    ContractContract.View {
    private var adapter: SearchLeaseAdapter? = null
    private var request: RequestSearchLease = RequestSearchLease()
    /**
     * The adapter is built over this same list, so clearing or appending here changes what it
     * shows.
     */
    private var data: MutableList<SearchLeaseBeanRow> = ArrayList()
    /**
     * The next page to ask for; it starts at 1 and moves up only when a returned page has rows.
     */
    private var page = 1
    var popupWindow: CommonPopupWindow? = null
    private fun initAdapter() {
        adapter = SearchLeaseAdapter(this, data)
        val layoutManager =
            LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        search_lease_mRecyclerView.layoutManager = layoutManager
        search_lease_mRecyclerView.adapter = adapter
        // Each button looks up its row in data by the position the adapter passes.
        adapter!!.onItemChildClickListener = (BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                R.id.search_lease_delete_btn -> {
                    // The second and third arguments become the confirm and cancel button texts,
                    // and the lease id is kept for the delete call.
                    showAll(
                        "确认删除？", "确定", "取消", data[position].leaseId
                    )
                }
                R.id.search_lease_update_btn -> {
                    var bundle = Bundle()
                    bundle.putString("address", data[position].address)
                    bundle.putInt("id", data[position].leaseId)
                    bundle.putParcelable("data",Plan())
                    bundle.putParcelable("mRow",Row())

                    toActivity(
                        AddLeaseContractActivity::class.java, bundle
                    )
                }
                R.id.search_lease_look_btn -> {
                    var bundle = Bundle()
                    bundle.putString("address", data[position].address)
                    bundle.putInt("id", data[position].leaseId)
                    toActivity(
                        LeaseContractDetailsActivity::class.java, bundle
                    )
                }
            }
        })

        val view: View = layoutInflater.inflate(R.layout.item_search_lease_top, null)
        adapter!!.addHeaderView(view)
        // Pull-to-refresh is off, so the list grows only through load-more; a new search arrives
        // as an event instead.
        search_lease_refresh.setEnableRefresh(false)
        search_lease_refresh.setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener { it ->
            request.page = page
            request?.apply { mPresenter?.searchLease(request) }
        })
        // The first search goes out with a default RequestSearchLease, before any SearchEvent
        // arrives.
        mPresenter?.searchLease(request)
    }

    override val layout: Int
        get() = R.layout.activity_search_lease

    override fun createPresenter(): ContractPresenter? {
        return ContractPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The fragment placed in top_fragment sits above the list; criteria reach this activity
        // only through onMessageEvent.
        replaceFragment(SearchFragment(), R.id.top_fragment)
        setTitleBar("查找租赁合同")
        initAdapter()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SearchEvent) {
        // A new search starts over: page 1 makes the result clear the old rows, and a fresh
        // request keeps no earlier criteria.
        page = 1
        request = RequestSearchLease()
        request.apply {
            accountNo = event.accountNo
            storeNo = event.storeNo
            address = event.address
            agencyNo = event.agencyNo
            beginTime = event.beginTime
            buildingName = event.buildingName
            companyId = event.companyId
            endTime = event.endTime
            masterBroker = event.masterBroker
            memberName = event.memberName
            paymentWay = event.paymentWay
            signType = event.signType
            storeId = event.storeId
            masterBroker = event.masterBroker
            status=event.status
            rows = event.rows
            // The search is sent only after every field has been copied in.
            mPresenter?.searchLease(request)
        }
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun onDataLoadSucc(requestCode: Int, result: Any) {
        when (requestCode) {
            // search result page
            6 -> {
                // The result is cast without a check, so code 6 must always carry a
                // SearchLeaseBean.
                var list = (result as SearchLeaseBean)
                if (page == 1) {
                    data.clear()
                }
                // An empty page leaves page unchanged, so the next load-more asks for that page
                // again. Example: page 1 returns 10 rows, so the list is cleared, page becomes 2
                // and 10 rows show; if page 2 then returns none, page stays 2 and nothing is
                // added.
                if (list.body.rows.isNotEmpty()) page++
                data.addAll(list.body.rows)
                adapter?.apply {
                    setNewData(data)
                }
                // This also runs for the first search, where no load-more is in progress.
                search_lease_refresh.finishLoadMore()
                // The toast depends on the total list, not on this page, so it shows only when
                // nothing has been found at all.
                if (data.size == 0) {
                    showToast("没有查找到结果")
                }
            }
            // reload from the first page
            21 -> {
                // Starting again at page 1 means the next result replaces the list instead of
                // adding to it.
                page = 1
                request.page = page
                mPresenter?.searchLease(request)
            }
        }
    }

    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {
        // The message is already shown through showErrorMsg; a failed search lets go of load-more.
        if (requestCode == 6) search_lease_refresh.finishLoadMore()
    }

    fun showAll(
        title: String?,
        message: String?,
        cancle: String?,
        id: Int
    ) {
        // Returns while a popup is still on screen, so a second tap cannot stack a second popup.
        if (null != popupWindow && popupWindow!!.isShowing) return
        // The popup is built with a half-dimmed background and the AnimDown animation, filling the
        // width and only as tall as its content.
        popupWindow = CommonPopupWindow.CommonPopupWindowBuilder(mContext).setView(
            LayoutInflater.from(
                mContext
            )
                .inflate(R.layout.pop_tips_cl, null)
        ) //设置布局layoutId
            .setView(R.layout.pop_tips_cl)
            .setWidthAndHeight(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            .setBackgroundLevel(0.5f) //设置背景的透明度
            .setAnimationStyle(R.style.AnimDown) //设置动画
            .setViewListener(object : CommonPopupWindow.PopupViewListener {
                override fun onBindView(
                    view: View,
                    position: Int
                ) {
                    val tvTitle: TextView =
                        view.findViewById<View>(R.id.pop_sub_title) as TextView
                    tvTitle.gravity = Gravity.CENTER
                    tvTitle.text = title
                    val tv_pop_ok =
                        view.findViewById<View>(R.id.tv_pop_ok) as TextView
                    tv_pop_ok.text = message
                    val tv_pop_cancle =
                        view.findViewById<View>(R.id.tv_pop_cancle) as TextView
                    tv_pop_cancle.text = cancle
                    // The popup is dismissed before deleteLease runs with the id captured when
                    // this popup was built.
                    tv_pop_ok.setOnClickListener {
                        if (null != popupWindow) {
                            popupWindow!!.dismiss()
                        }
                        mPresenter?.deleteLease(id)
                    }
                    view.findViewById<View>(R.id.tv_pop_cancle)
                        .setOnClickListener {
                            if (null != popupWindow) {
                                popupWindow!!.dismiss()
                            }
                        }
                }
            }).create()
        // The popup is placed in the centre of the activity's content view, with no offset.
        popupWindow?.showAtLocation(
            mContext?.findViewById<View>(android.R.id.content),
            Gravity.CENTER,
            0,
            0
        )
    }
}
