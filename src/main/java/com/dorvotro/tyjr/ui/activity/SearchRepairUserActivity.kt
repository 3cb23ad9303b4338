/*
 * Lists repair requests for workers, one status at a time, and lets each row be opened, assigned
 * to a worker, moved between statuses or phoned. Filter values come in as a SearchEvent from the
 * embedded SearchFragment, and the status comes from the radio tabs. Both are written into one
 * shared request object that the presenter searches with. Results come back through
 * onDataLoadSucc, which replaces or extends the list and advances the page counter. After a status
 * change or an assignment succeeds, and whenever the activity restarts, the list is reloaded from
 * page 1.
 */
package com.dorvotro.tyjr.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.RepairUserAdapter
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

class SearchRepairUserActivity : BaseMvpActivity<RepairPresenter>(), RepairContract.View {
    /**
     * Id of the row whose allocation dialog was last opened; the SearchFirmEvent handler reads it
     * once a worker is picked, and it stays 0 until any row is allocated.
     */
    private var repairId = 0

    /**
     * 电话提示
     */
    var popupWindow: CommonPopupWindow? = null



    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override val layout: Int
        get() = R.layout.activity_search_repair

    override fun createPresenter(): RepairPresenter? = RepairPresenter()


    /**
     * One request object reused by every search: SearchEvent fills the filters, the tabs set the
     * status and load-more sets the page, so each search carries the latest value of each.
     */
    private var request: RequestSearchDeposit = RequestSearchDeposit()
    /**
     * The same list instance is handed to the adapter, so clearing or appending here changes what
     * is shown, and click positions index straight into it.
     */
    private var data: MutableList<SearchDepositBeanRow> = ArrayList()
    /**
     * Next page to ask for; it starts at 1 and only grows after a page that returned rows.
     */
    private var page = 1
    /**
     * Mirrors the selected tab so the SearchEvent handler can copy the status into a fresh search.
     */
    private var repairStatus = 0
    private var userId = -1
    private var adapter: RepairUserAdapter? = null

    private fun initAdapter() {
        adapter = RepairUserAdapter(this, data)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        search_repair_mRecyclerView.layoutManager = layoutManager
        search_repair_mRecyclerView.adapter = adapter
        // Each child button resolves its row through data[position], so the list must match what
        // the adapter is showing.
        adapter?.setOnItemChildClickListener(object: BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                when(view?.id){
                    R.id.item_repair_btn_look_details -> {
                        val bundle = Bundle()
                        bundle.putParcelable("data", data[position])
                        toActivity(RepairDetailsActivity::class.java,bundle)
                    }
                    R.id.item_repair_btn_allocation -> {
                        // The worker choice comes back later as a SearchFirmEvent, which pairs it
                        // with the repairId stored here.
                        val dialog = DialogSelectFirmFragment()
                        dialog.show(supportFragmentManager,"dialog")
                        repairId = data[position].id
                    }
                    R.id.item_repair_btn_untreated -> {
                        mPresenter?.updateRepairStatus(RequestUpdateStatusDeposit(arrayListOf(data[position].id),0))
                    }
                    R.id.item_repair_btn_processing -> {
                        mPresenter?.updateRepairStatus(RequestUpdateStatusDeposit(arrayListOf(data[position].id),1))
                    }
                    R.id.item_repair_btn_success -> {
                        mPresenter?.updateRepairStatus(RequestUpdateStatusDeposit(arrayListOf(data[position].id),2))
                    }
                    R.id.item_repair_call1 -> {
                        // The second argument labels the confirm button, the third labels the
                        // cancel button, and the last is the number that gets dialed.
                        showAll("是否拨打${data[position].memberPhoneNo}?", "确定", "取消", data[position].memberPhoneNo)
                    }
                }
            }
        })
        // Pull-to-refresh is off, so new result sets only come from the tabs, search events and
        // reloads; the layout itself only pages forward.
        search_repair_refresh.setEnableRefresh(false)
        search_repair_refresh.setOnLoadMoreListener(object: OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Sends the stored counter, for example 2 after a first page that had rows.
                request.page = page
                request.let { mPresenter?.searchRepair(it) }
            }

        })
    }

    override fun initData(bundle: Bundle?) {
        val bundle = Bundle()
        bundle.putBoolean("CommunityLayout", false)
        bundle.putBoolean("user", false)
        bundle.putBoolean("mIsShowTZNumber", false)
        bundle.putBoolean("mIsShowStoreNumber", false)
        val userFragment = SearchFragment.newInstance(bundle)
        replaceFragment(userFragment, R.id.top_fragment)

        setTitleBar("报修工人查询")

        initAdapter()

        // Switching tabs resets the page to 1, so the next result clears the list before filling
        // it.
        search_repair_radioGroup.setOnCheckedChangeListener { group, checkedId ->
            page = 1
            request.page = page
            when(checkedId){
                // Tabs map to status codes 0, 1 and 2, the same codes the item buttons send to
                // updateRepairStatus.
                R.id.search_repair_btn1 -> {
                    request.repairStatus = 0
                    repairStatus = 0
                }
                R.id.search_repair_btn2 -> {
                    request.repairStatus = 1
                    repairStatus = 1
                }
                R.id.search_repair_btn3 -> {
                    request.repairStatus = 2
                    repairStatus = 2
                }
            }
            request.let { mPresenter?.searchRepair(it) }
        }
    }

    /**
     * Code 0 is a search result; codes 1 and 2 are treated as operation replies that carry a
     * message.
     */
    override fun onDataLoadSucc(requestCode: Int, any: Any) {
        when(requestCode){
            0 ->{
                val bean = any as SearchDepositBean
                // Trace: at page 1 with 10 rows, the list is cleared, page becomes 2 and the rows
                // are appended; a later load-more sends page 2 and its rows are appended. An empty
                // page leaves the counter as it is, so the next load-more asks for the same page
                // again.
                if (page == 1) data.clear()
                if (bean.body.rows.isNotEmpty()) page += 1
                data.addAll(bean.body.rows)
                adapter?.setNewData(data)
                search_repair_refresh.finishLoadMore()
                // The toast appears only when the whole list is empty, not when one extra page
                // adds nothing.
                if (data.size == 0) showToast("没有查找到结果")
            }
            1,2 ->{
                val bean = any as LeaseCostDetailsBean
                bean.msg?.let { showToast(it) }
                // Resets the page on the presenter's own request and on the local counter, so the
                // reload's result clears the list instead of appending to it.
                mPresenter?.getSearchRepair()?.let {
                    it.page = 1
                }
                page = 1
                request.let { mPresenter?.searchRepair(null) }
            }
        }
    }

    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {
        // Only failed searches stop the load-more indicator; failed operations change nothing
        // here.
        if (requestCode == 0) search_repair_refresh.finishLoadMore()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SearchEvent) {
        page = 1
        request.accountNo = event.accountNo
        request.familyName = event.address
        request.buildingName = event.buildingName
        request.companyId = event.companyId
        request.storeId = event.storeId
        request.rows = event.rows
        request.repairStatus = repairStatus
        request.page = page
        request.myRepair = !android.text.TextUtils.isEmpty(event.masterBroker)
        mPresenter?.searchRepair(request)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SearchFirmEvent) {
        // Assigns the single row stored in repairId to the worker chosen in the dialog.
        mPresenter?.dispatchRepairUser(RequestDispatchRepairUser(arrayListOf(repairId), event.userId))
    }


    /**
     * Coming back to the activity reloads from the first page, the same way a successful operation
     * does.
     */
    override fun onRestart() {
        super.onRestart()
        mPresenter?.getSearchRepair()?.let {
            it.page = 1
        }
        page = 1
        // 此处更新数据
        mPresenter?.searchRepair(null)
    }

    /**
     * A popup is built only when none exists or the current one is hidden, so repeated taps while
     * it is open do not stack copies.
     */
    fun showAll(title: String?, message: String?, cancle: String?,phone:String) {
        // 一个自定义的布局，作为显示的内容`
        if (popupWindow == null || popupWindow?.isShowing == false) {
            val contentView = LayoutInflater.from(mContext)
                    .inflate(R.layout.pop_tips_cl, null)
            CommonPopupWindow.measureView(contentView)
            popupWindow = CommonPopupWindow.CommonPopupWindowBuilder(mContext)
                    .setView(R.layout.pop_tips_cl2)
                    .setWidthAndHeight(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    .setBackgroundLevel(0.5f)
                    .setAnimationStyle(R.style.AnimDown)
                    .setViewListener(object : CommonPopupWindow.PopupViewListener {
                        override fun onBindView(view: View, layoutResId: Int) {
                            val tvTitle = view.findViewById<TextView>(R.id.pop_sub_title)

                            tvTitle.gravity = Gravity.CENTER
                            tvTitle.text = title
                            val tvPopOk = view.findViewById<TextView>(R.id.tv_pop_ok)
                            tvPopOk.text = message
                            val tvPopCancel = view.findViewById<TextView>(R.id.tv_pop_cancle)
                            tvPopCancel.text = cancle
                            tvPopOk.setOnClickListener(object: View.OnClickListener{
                                override fun onClick(v: View?) {
                                    popupWindow?.dismiss()
                                    // ACTION_DIAL opens the dialer with the number filled in and
                                    // leaves placing the call to the user.
                                    val intent = Intent(
                                            Intent.ACTION_DIAL)
                                    val uri = Uri
                                            .parse("tel:$phone")
                                    intent.data = uri
                                    startActivity(intent)
                                }
                            })
                            view.findViewById<View>(R.id.tv_pop_cancle).setOnClickListener {
                                popupWindow?.dismiss()
                            }

                        }
                    })
                    .create()
            // Centred over the activity's content view.
            popupWindow?.showAtLocation(mContext?.findViewById<View>(android.R.id.content), Gravity.CENTER,0,0)
        }
    }
}
