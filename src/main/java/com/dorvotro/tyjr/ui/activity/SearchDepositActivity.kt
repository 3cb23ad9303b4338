/*
 * Shows deposit search results in a refreshable list and lets the user call a member, edit, delete
 * or toggle the state of each deposit. A SearchEvent received on the main thread builds a fresh
 * request and starts page one. Pull-to-refresh sends the same request with the current page. The
 * presenter reports back through onDataLoadSucc and onDataLoadFailed by request code: 8 carries
 * search rows, while 9 and 10 show a message and reload from page one. mData is the list the
 * adapter renders, so every result is merged into it before the adapter is told to show it.
 */
package com.dorvotro.tyjr.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.SearchDepositAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.DepositBean
import com.dorvotro.tyjr.bean.DepositBeanRow
import com.dorvotro.tyjr.bean.Plan
import com.dorvotro.tyjr.bean.event.SearchEvent
import com.dorvotro.tyjr.bean.request.RequestAddDeposit
import com.dorvotro.tyjr.bean.request.RequestSearchDeposit
import com.dorvotro.tyjr.fragment.SearchFragment
import com.dorvotro.tyjr.mvp.contract.ContractContract
import com.dorvotro.tyjr.mvp.presenter.ContractPresenter
import com.dorvotro.tyjr.popwindow.CommonPopupWindow
import com.wujia.lib_common.data.network.exception.ApiException
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's View, so search, state-change and delete results come back through the
 * two onDataLoad callbacks.
 */
class SearchDepositActivity : BaseMvpActivity<ContractPresenter>(), ContractContract.View {

    private var mAdapter: SearchDepositAdapter? = null
    /**
     * Holds the filters from the last SearchEvent; the refresh listener reuses it and only changes
     * its page.
     */
    private var mRequest: RequestSearchDeposit = RequestSearchDeposit()
    /**
     * Backs the adapter and is indexed by adapter position in the click handler, so it must stay
     * in the order shown on screen.
     */
    private var mData: MutableList<DepositBeanRow> = mutableListOf()
    /**
     * Page to request next: it is reset to 1 before each fresh search and goes up by one after
     * each non-empty page.
     */
    private var mPage: Int = 1

    override val layout: Int get() {
        return R.layout.activity_search_deposit
    }

    override fun createPresenter(): ContractPresenter? {
        return ContractPresenter()
    }


    override fun initData(savedInstanceState: Bundle?) {
        // Places the search form above the list.
        replaceFragment(SearchFragment(), R.id.top_fragment)
        setTitleBar("查找定金")

        initAdapter()
    }

    private fun initAdapter() {
        // The adapter gets mData itself, so clearing or appending to mData changes what it
        // renders.
        mAdapter = SearchDepositAdapter(this@SearchDepositActivity, mData)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.deposit_mRecyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.deposit_mRecyclerView).adapter = mAdapter
        mAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // The branch is chosen by the tapped child view, and position selects the row in
                // mData.
                when (view?.id) {
                    R.id.item_deposit_phone_layout -> {  //电话

                        val phone = mData[position].memberPhoneNo
                        phone?.also {
                            // Asks for confirmation before dialling; nothing happens when the row
                            // has no phone number.
                            showAll("是否拨打$it?", "确定", "取消", it)
                        }
                    }
                    R.id.item_deposit_btn_update -> { //修改
                        val bundle = Bundle()
                        // A roomType of 0 labels the house as a whole rental; any other value
                        // appends "0" and the bedroom number, so address "A" with bedRoomNo 3
                        // becomes "A - 03".
                        if (mData[position].roomType == 0) {
                            bundle.putString("address", mData[position].houseAddress + " - " + "整租")
                        } else {
                            bundle.putString(
                                "address",
                                mData[position].houseAddress + " - " + "0" + mData[position].bedRoomNo
                            )
                        }
                        // Sends an empty Plan under "data" together with the row's fields under
                        // "data2"; the row id goes in with those fields so the next screen gets
                        // it.
                        bundle.putParcelable("data", Plan())
                        bundle.putParcelable(
                            "data2", RequestAddDeposit(
                                amount = mData[position].amount,
                                budgetWay = mData[position].budgetWay,
                                clientType = mData[position].clientType,
                                housePlanId = mData[position].housePlanId,
                                id = mData[position].id,
                                memberId = mData[position].memberId,
                                memberName = mData[position].memberName,
                                memberIdentity = mData[position].memberIdentity,
                                memberPhoneNo = mData[position].memberPhoneNo
                            )
                        )
                        toActivity(AddDepositActivity::class.java, bundle)
                    }
                    R.id.item_deposit_btn_delete -> { //删除

                        // Deletion waits for the user to confirm in showDelete.
                        showDelete("确认删除？", "确定", "取消", mData[position].id)
                    }
                    R.id.item_deposit_btn_enable -> {
                        // The same call sets state 0 for the enable button and 1 for the default
                        // button; the reply arrives as code 9 or 10 and triggers a reload.
                        mPresenter?.changeDepositState(0,mData[position].id)
                    }
                    R.id.item_deposit_btn_default -> {
                        mPresenter?.changeDepositState(1, mData[position].id)
                    }
                }
            }
        })

        // Only pull-down refresh is enabled.
        findViewById<SmartRefreshLayout>(R.id.deposit_refresh).setEnableLoadMore(false)
        // Refresh sends the stored request at mPage. After a first page with rows, mPage is 2, so
        // a pull asks for page 2 and the rows are appended.
        findViewById<SmartRefreshLayout>(R.id.deposit_refresh).setOnRefreshListener {
            mRequest.apply {
                page = mPage
                mPresenter?.searchDeposit(this@apply)
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SearchEvent) {
        // Resetting the page makes the coming code-8 result clear the old rows instead of
        // appending to them.
        mPage = 1
        // A new request object drops filters left over from the previous search.
        mRequest = RequestSearchDeposit()
        mRequest.apply {
            accountNo = event.accountNo
            storeNo = event.storeNo
            familyName = event.address
            buildingName = event.buildingName
            companyId = event.companyId
            masterBroker = event.masterBroker
            memberName = event.memberName
            storeId = event.storeId
            masterBroker = event.masterBroker
            rows = event.rows
            mPresenter?.searchDeposit(this@apply)
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Resets the page on the request the presenter holds, then searches with null so that
        // request is reused when returning to this screen.
        mPresenter?.getRequest()?.page = 1
        mPage = 1
        mPresenter?.searchDeposit(null)
    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun onDataLoadSucc(requestCode: Int, result: Any) {
        when (requestCode) {

            // search results
            8 -> {
                // With mPage at 1 the old rows are cleared first. Any other page is appended, and
                // an empty page leaves mPage unchanged.
                val data = (result as DepositBean)
                if (mPage == 1) {
                    mData.clear()
                }
                if (data.body.rows.isNotEmpty()) {
                    mPage += 1
                }
                mData.addAll(data.body.rows)
                // mData is passed back to the adapter after being changed in place.
                mAdapter?.setNewData(mData)
                // Stops the refresh spinner whether the search came from a pull or an event.
                findViewById<SmartRefreshLayout>(R.id.deposit_refresh).finishRefresh()
                if (mData.size == 0) {
                    showToast("没有查找到结果")
                }
            }
            // after a change, reload from the first page
            9, 10 -> {
                val data = (result as DepositBean)
                // Shows the server's message, if there is one, before reloading.
                data.msg?.also {
                    showToast(it)
                }
                // Both the presenter's request and mPage go back to 1, so the reload replaces the
                // list instead of extending it.
                mPresenter?.getRequest()?.page = 1
                mPage = 1
                mPresenter?.searchDeposit(null)
            }
        }
    }

    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {
        // Only a failed search has a spinner to stop; failures for other codes are ignored here.
        if (requestCode == 8) findViewById<SmartRefreshLayout>(R.id.deposit_refresh).finishRefresh()
    }


    /**
     * Kept in a field so a second tap does not open another prompt while one is showing.
     */
    var popupWindow: CommonPopupWindow? = null

    /**
     * 电话提示
     */
    fun showAll(title: String?, message: String?, cancle: String?, phone: String) {
        // message becomes the confirm button's text and cancle the cancel button's text.
        if (popupWindow != null && popupWindow?.isShowing!!) return
        // The inflated view serves only as a fallback anchor when mContext yields no content view;
        // the popup itself uses pop_tips_cl2.
        val view: View? = LayoutInflater.from(mContext).inflate(R.layout.pop_tips_cl, null)
        popupWindow = CommonPopupWindow.CommonPopupWindowBuilder(mContext)
            .setView(R.layout.pop_tips_cl2)
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setBackgroundLevel(0.5f)
            .setAnimationStyle(R.style.AnimDown)
            .setViewListener(object : CommonPopupWindow.PopupViewListener {
                override fun onBindView(popView: View, layoutResId: Int) {
                    popView.findViewById<TextView>(R.id.pop_sub_title).run {
                        gravity = Gravity.CENTER
                        text = title
                    }

                    popView.findViewById<TextView>(R.id.tv_pop_ok).run {
                        text = message
                        setOnClickListener {
                            popupWindow?.dismiss()
                            // ACTION_DIAL opens the dialer with the number filled in rather than
                            // placing the call.
                            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                            startActivity(intent)
                        }
                    }


                    popView.findViewById<TextView>(R.id.tv_pop_cancle).run {
                        text = cancle
                        setOnClickListener {
                            popupWindow?.dismiss()
                        }
                    }

                }
            })
            .create()
        // Centres the prompt over the activity's content view.
        popupWindow?.showAtLocation(
            mContext?.findViewById<View>(android.R.id.content) ?: view,
            Gravity.CENTER,
            0,
            0
        )
    }

    /**
     * Separate from popupWindow, so the delete prompt has its own showing check.
     */
    var popupWindow2: CommonPopupWindow? = null
    /**
     * 删除提示
     */
    fun showDelete(title: String?, message: String?, cancle: String?, id: Int) {
        if (popupWindow2 != null && popupWindow2?.isShowing!!) return
        val view: View? = LayoutInflater.from(mContext).inflate(R.layout.pop_tips_cl, null)
        popupWindow2 = CommonPopupWindow.CommonPopupWindowBuilder(mContext)
            .setView(R.layout.pop_tips_cl2)
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setBackgroundLevel(0.5f)
            .setAnimationStyle(R.style.AnimDown)
            .setViewListener(object : CommonPopupWindow.PopupViewListener {
                override fun onBindView(popView: View, layoutResId: Int) {
                    popView.findViewById<TextView>(R.id.pop_sub_title).run {
                        gravity = Gravity.CENTER
                        text = title
                    }

                    popView.findViewById<TextView>(R.id.tv_pop_ok).run {
                        text = message
                        setOnClickListener {
                            popupWindow2?.dismiss()
                            // The deletion starts only after the dialog is dismissed, and its
                            // result arrives through onDataLoadSucc, which reloads the list.
                            mPresenter?.deleteDeposit(id)
                        }
                    }
                    popView.findViewById<TextView>(R.id.tv_pop_cancle).run {
                        text = cancle
                        setOnClickListener {
                            popupWindow2?.dismiss()
                        }
                    }

                }
            })
            .create()
        // Anchored the same way as the call prompt.
        popupWindow2?.showAtLocation(
            mContext?.findViewById<View>(android.R.id.content) ?: view,
            Gravity.CENTER,
            0,
            0
        )
    }
}
