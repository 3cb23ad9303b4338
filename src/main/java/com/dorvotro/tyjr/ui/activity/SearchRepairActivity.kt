/*
 * Searches repair requests and shows them in a paged list, where each row can have its status
 * changed, be assigned to someone, call the member or open a details screen. The SearchFragment
 * placed at the top posts a SearchEvent through EventBus; its filters are copied into the shared
 * request object and the presenter is asked to search. The radio group swaps the status filter the
 * same way. Results come back through onDataLoadSucc, keyed by request code. Every path that
 * starts a fresh query resets page to 1 first, because page and request are shared across all of
 * them. Assignment takes two steps: tapping assign stores repairId and opens a dialog, and a later
 * SearchFirmEvent sends that id.
 */
package com.dorvotro.tyjr.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.RepairAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.LeaseCostDetailsBean
import com.dorvotro.tyjr.bean.SearchDepositBean
import com.dorvotro.tyjr.bean.SearchDepositBeanRow
import com.dorvotro.tyjr.bean.event.SearchEvent
import com.dorvotro.tyjr.bean.event.SearchFirmEvent
import com.dorvotro.tyjr.bean.request.RequestDispatchRepairUser
import com.dorvotro.tyjr.bean.request.RequestSearchDeposit
import com.dorvotro.tyjr.bean.request.RequestUpdateStatusDeposit
import com.dorvotro.tyjr.fragment.DialogSelectFirmFragment
import com.dorvotro.tyjr.fragment.SearchFragment
import com.dorvotro.tyjr.mvp.contract.RepairContract
import com.dorvotro.tyjr.mvp.presenter.RepairPresenter
import com.dorvotro.tyjr.popwindow.CommonPopupWindow

import com.wujia.lib_common.data.network.exception.ApiException

import kotlinx.android.synthetic.main.activity_search_repair.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 报修查询
 */

class SearchRepairActivity : BaseMvpActivity<RepairPresenter>(), RepairContract.View {
    /**
     * Builds the list before attaching the radio listener, because a tab change immediately
     * searches and its results are written into the adapter.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val bundle = Bundle()
        bundle.putBoolean("CommunityLayout", false)
        bundle.putBoolean("user", false)
        replaceFragment(SearchFragment.newInstance(bundle), R.id.top_fragment)
        setTitleBar("报修查询")
        initAdapter()
        search_repair_radioGroup.setOnCheckedChangeListener { group, checkedId ->
            page = 1
            request.page = page
            // btn1, btn2 and btn3 map to status 0, 1 and 2. The value is also kept in repairStatus
            // so that a later SearchEvent searches the tab currently shown. Any other id leaves
            // the status unchanged but still searches.
            when (checkedId) {
                R.id.search_repair_btn1 -> {
                    repairStatus = 0
                    request.repairStatus = 0
                }
                R.id.search_repair_btn2 -> {
                    repairStatus = 1
                    request.repairStatus = 1
                }
                R.id.search_repair_btn3 -> {
                    repairStatus = 2
                    request.repairStatus = 2
                }
            }
            mPresenter?.searchRepair(request)
        }
    }

    var popupWindow: CommonPopupWindow? = null

    /**
     * Returns early while a popup is showing, so repeated taps do not stack popups.
     */
    fun showAll(title: String?, message: String?, cancle: String?, phone: String) {
        if (popupWindow != null && popupWindow!!.isShowing) return
        CommonPopupWindow.measureView(
                LayoutInflater.from(mContext).inflate(R.layout.pop_tips_cl, null))
        popupWindow = CommonPopupWindow.CommonPopupWindowBuilder(mContext)
                .setView(R.layout.pop_tips_cl2)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundLevel(0.5f)
                .setAnimationStyle(R.style.AnimDown)
                .setViewListener(object : CommonPopupWindow.PopupViewListener {

                    override fun onBindView(view: View, layoutResId: Int) {

                        view.findViewById<TextView>(R.id.pop_sub_title).apply {
                            gravity = Gravity.CENTER
                            text = title
                        }
                        view.findViewById<TextView>(R.id.tv_pop_ok).apply {
                            text = message
                            setOnClickListener {
                                popupWindow?.dismiss()
                                // ACTION_DIAL opens the dialer with the number filled in, and the
                                // user still has to place the call.
                                val intent = Intent(Intent.ACTION_DIAL)
                                val uri: Uri = Uri.parse("tel:$phone")
                                intent.data = uri
                                startActivity(intent)
                            }
                        }
                        view.findViewById<TextView>(R.id.tv_pop_cancle).apply {
                            text = cancle
                            setOnClickListener {
                                popupWindow?.dismiss()
                            }
                        }
                    }

                })
                .create()
        // Anchored to the activity's content root and centred.
        popupWindow?.showAtLocation(mContext?.findViewById<View>(android.R.id.content), Gravity.CENTER, 0, 0)

    }

    private var adapter: RepairAdapter? = null
    /**
     * This is the same list object handed to the adapter, so a click position indexes straight
     * into it.
     */
    private var data: MutableList<SearchDepositBeanRow> = mutableListOf()
    /**
     * Status of the selected tab: 0, 1 or 2.
     */
    private var repairStatus: Int = 0
    private var request: RequestSearchDeposit = RequestSearchDeposit()

    /**
     * The next page to request. It starts at 1 and only advances when a page returns rows.
     */
    private var page = 1

    /**
     * Id of the row whose assign button was tapped last. It is read when a SearchFirmEvent
     * arrives.
     */
    private var repairId = 0

    private var userId = -1
    private fun initAdapter() {
        adapter = RepairAdapter(this,data)
        var manager = LinearLayoutManager(this)
        manager.orientation = OrientationHelper.VERTICAL
        search_repair_mRecyclerView.adapter = adapter
        search_repair_mRecyclerView.layoutManager = manager
        adapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int){
                when(view?.id){
                    R.id.item_repair_btn_untreated ->{
                        // Each status button sends a one-element id list with the target status 0,
                        // 1 or 2. The result comes back as code 1 or 2 and triggers a reload.
                        mPresenter?.updateRepairStatus(RequestUpdateStatusDeposit(listOf(data[position].id),0))
                    }
                    R.id.item_repair_btn_processing ->{
                        mPresenter?.updateRepairStatus(RequestUpdateStatusDeposit(listOf(data[position].id),1))
                    }
                    R.id.item_repair_btn_success ->{
                        mPresenter?.updateRepairStatus(RequestUpdateStatusDeposit(listOf(data[position].id),2))
                    }
                    R.id.item_repair_btn_allocation ->{
                        // The dialog returns its choice later through SearchFirmEvent, so storing
                        // repairId after show() still comes before it is used.
                        DialogSelectFirmFragment().show(supportFragmentManager,"dialog")
                        repairId = data[position].id
                    }
                    R.id.item_repair_call1 ->{
                        showAll("是否拨打${data[position].memberPhoneNo}?","确定","取消",data[position].memberPhoneNo)
                    }
                    R.id.item_repair_btn_look_details ->{
                        val bundle = Bundle()
                        bundle.putParcelable("data",data[position])
                        toActivity(RepairDetailsActivity::class.java, bundle)
                    }
                }
            }
        })
        // Pull-to-refresh is off, so only load-more is used. page already holds the next page, so
        // after a first page with rows a load-more requests page 2.
        search_repair_refresh.setEnableRefresh(false)
        search_repair_refresh.setOnLoadMoreListener {
            request.page = page
            mPresenter?.searchRepair(request)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SearchEvent) {
        // A new search replaces all filters and restarts at page 1. myAccount is true only when
        // masterBroker is non-empty.
        page = 1
        request.accountNo = event.accountNo
        request.storeNo = event.storeNo
        request.familyName = event.address
        request.buildingName = event.buildingName
        request.companyId = event.companyId
        request.storeId = event.storeId
        request.rows = event.rows
        request.repairStatus = repairStatus
        request.page = page
        request.myAccount = !TextUtils.isEmpty(event.masterBroker)
        mPresenter?.searchRepair(request)
    }
    override fun onRestart() {
        super.onRestart()
        // On coming back to this screen, resets both the presenter's stored request and the local
        // counter to page 1, then reloads with a null request.
        mPresenter?.getSearchRepair()?.page = 1
        page = 1
        mPresenter?.searchRepair(null)
    }


    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {
        // Only a failed search (code 0) stops the load-more spinner. Other failures just leave the
        // list as it is.
        if (requestCode == 0) search_repair_refresh.finishLoadMore()
    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun createPresenter(): RepairPresenter? = RepairPresenter()

    override val layout: Int
        get() = R.layout.activity_search_repair

    override fun onDataLoadSucc(requestCode: Int, obj: Any) {
        when (requestCode) {
            0 -> {
                obj as SearchDepositBean
                // page is still 1 for a fresh search, so the old rows are dropped. Example: page 1
                // returns 10 rows, the list is replaced and page becomes 2. A later empty page
                // leaves page at 2 and appends nothing.
                if (page == 1) {
                    data.clear()
                }
                if (obj.body.rows.isNotEmpty()) page++
                data.addAll(obj.body.rows)
                adapter?.setNewData(data)
                search_repair_refresh.finishLoadMore()
                // Shows the toast only when the whole list is empty, not when a later page comes
                // back empty.
                if (data.size == 0) showToast("没有查找到结果")
            }
            1 -> {
                // Codes 1 and 2 are handled the same way: show the server message, then reload
                // from page 1 so the changed row shows its new state.
                val model = obj as LeaseCostDetailsBean
                model.msg?.let { showToast(it) }
                mPresenter?.getSearchRepair()?.page = 1
                page = 1
                mPresenter?.searchRepair(null)
            }
            2 -> {
                val model = obj as LeaseCostDetailsBean
                model.msg?.let { showToast(it) }
                mPresenter?.getSearchRepair()?.page = 1
                page = 1
                mPresenter?.searchRepair(null)
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SearchFirmEvent) {
        // Sends the stored repairId together with the userId chosen in the dialog.
        mPresenter?.dispatchRepairUser(RequestDispatchRepairUser(listOf(repairId),event.userId))
    }

}
