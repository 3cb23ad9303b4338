/*
 * Lists agency contracts that match search filters and pages through them with load-more. A
 * SearchEvent handled on the main thread replaces the filter request and starts a new search
 * through the presenter. Results come back to onDataLoadSucc under code 7, and code 20 triggers a
 * reload from the first page. mData is the single list that backs the adapter, and mPage is the
 * next page to request. Row buttons open the edit or detail screen, or show a confirmation popup
 * that calls deleteAgency.
 */
package com.dorvotro.tyjr.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.wujia.lib_common.data.network.exception.ApiException
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.SearchAgencyAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.Row
import com.dorvotro.tyjr.bean.SearchAgencyBean
import com.dorvotro.tyjr.bean.SearchAgencyBeanRow
import com.dorvotro.tyjr.bean.event.SearchEvent
import com.dorvotro.tyjr.bean.request.RequestSearchAgency
import com.dorvotro.tyjr.fragment.SearchFragment
import com.dorvotro.tyjr.mvp.contract.ContractContract
import com.dorvotro.tyjr.mvp.presenter.ContractPresenter
import com.dorvotro.tyjr.popwindow.CommonPopupWindow

import kotlinx.android.synthetic.main.activity_search_lease.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchAgencyActivity : BaseMvpActivity<ContractPresenter>(), ContractContract.View {

    override fun createPresenter(): ContractPresenter? = ContractPresenter()

    override val layout: Int
        get() = R.layout.activity_search_lease

    override fun initData(bundle: Bundle?) {
        replaceFragment(SearchFragment(),R.id.top_fragment)
        setTitleBar("查找代理合同")
        initAdapter()
    }
    /**
     * The current filter set; each search replaces it with a new instance so that no earlier
     * filter carries over.
     */
    private var  mRequest=RequestSearchAgency()
    private var  mData=ArrayList<SearchAgencyBeanRow>()
    /**
     * The next page to fetch. It starts at 1 and only moves forward after a page comes back with
     * rows.
     */
    private var mPage=1
    private var mAdapter: SearchAgencyAdapter?=null
    var popupWindow: CommonPopupWindow?=null

    private fun initAdapter(){
        mAdapter= SearchAgencyAdapter(this,mData)
        val manager= LinearLayoutManager(this)
        manager.orientation=LinearLayoutManager.VERTICAL
        search_lease_mRecyclerView.layoutManager=manager
        search_lease_mRecyclerView.adapter=mAdapter
        mAdapter!!.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when(view?.id){
                R.id.search_lease_update_btn->{
                    val bundle=Bundle()
                    bundle.putString("address",mData[position].address)
                    bundle.putInt("id",mData[position].agencyId)
                    bundle.putParcelable("data",Row())
                    toActivity(AddAgencyContractActivity::class.java,bundle)
                }
                R.id.search_lease_look_btn->{
                    val bundle=Bundle()
                    bundle.putString("address",mData[position].address)
                    bundle.putInt("id",mData[position].agencyId)
                    toActivity(AgencyContractDetailsActivity::class.java,bundle)
                }
                R.id.search_lease_delete_btn->{
                    showAll("确认删除？","确定","取消",mData[position].agencyId)
                }
            }
        }
        val view=layoutInflater.inflate(R.layout.item_search_lease_top, null)
        mAdapter!!.addHeaderView(view)
        // Pull-to-refresh is off, so new fetches come only from load-more, which sends the mPage
        // value already advanced by onDataLoadSucc.
        search_lease_refresh.setEnableRefresh(false)
        search_lease_refresh.setOnLoadMoreListener( OnLoadMoreListener {
            mRequest.page=mPage
            if(mRequest!=null) mPresenter?.searchAgency(mRequest)
        })

        // The first query uses a default request with no filters.
        mPresenter?.searchAgency(mRequest)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SearchEvent) {
        // Resetting to 1 makes onDataLoadSucc clear the old rows before it adds the new results.
        mPage=1
        mRequest= RequestSearchAgency()
        mRequest.accountNo=event.accountNo
        mRequest.storeNo=event.storeNo
        mRequest.address=event.address
        mRequest.agencyNo=event.agencyNo
        mRequest.beginTime=event.beginTime
        mRequest.buildingName=event.buildingName
        mRequest.companyId=event.companyId
        mRequest.endTime=event.endTime
        mRequest.masterBroker=event.masterBroker
        mRequest.memberName=event.memberName
        mRequest.paymentWay=event.paymentWay
        mRequest.signType=event.signType
        mRequest.storeId=event.storeId
        mRequest.masterBroker=event.masterBroker
        mRequest.status=event.status
        mRequest.rows=event.rows
        mPresenter?.searchAgency(mRequest)
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun onDataLoadSucc(requestCode: Int, t: Any) {
        when(requestCode){
            // a contract was deleted: reload from the first page
            20->{
                // Reloading page 1 clears mData and rebuilds it from the server.
                mPage=1
                mRequest.page=mPage
                if(mRequest!=null) mPresenter?.searchAgency(mRequest)
            }
            // one page of search results
            7->{
                val body=(t as SearchAgencyBean)
                // For example, page 1 returns 10 rows: mData is cleared and filled with 10 rows,
                // and mPage becomes 2 for the next load-more. If a page comes back empty, mPage
                // stays the same, so the next load-more asks for that page again.
                if(mPage==1) mData.clear()
                if(!body.body.rows.isEmpty()) mPage++
                mData.addAll(body.body.rows)
                // The adapter gets the same list instance that it already holds, refilled.
                mAdapter?.setNewData(mData)
                // This stops the load-more indicator after both the first load and later pages.
                search_lease_refresh.finishLoadMore()
                // An empty list here means the whole search found nothing, not just the last page.
                if(mData.size==0){
                    showToast("没有查找到结果")
                }
            }
        }
    }

    override fun onDataLoadFailed(requestCode: Int, ex: ApiException) {

    }

    /**
     * Only the text of title is shown in the subtitle view; message labels the confirm button,
     * cancle labels the cancel button, and id is the agencyId passed to deleteAgency.
     */
    fun showAll(title:String?,message:String?,cancle:String?,id:Int){
        // Returns early so that a second popup can't stack on one that is already showing.
        if (popupWindow != null && popupWindow!!.isShowing) return
        val tipsView = LayoutInflater.from(mContext).inflate(R.layout.pop_tips_cl, null)
        CommonPopupWindow.measureView(tipsView)
        popupWindow = CommonPopupWindow.CommonPopupWindowBuilder(mContext).setView(R.layout.pop_tips_cl).setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).setBackgroundLevel(0.5f)
                .setAnimationStyle(R.style.AnimDown)
                .setViewListener(object : CommonPopupWindow.PopupViewListener {
                    override fun onBindView(view: View?, layoutResId: Int) {
                        // view is dereferenced without a null check; the four text views and both
                        // click handlers are bound on each call.
                        view!!.findViewById<TextView>(R.id.pop_sub_title).gravity=Gravity.CENTER
                        view.findViewById<TextView>(R.id.pop_sub_title).text=title
                        view.findViewById<TextView>(R.id.tv_pop_ok).text=message
                        view.findViewById<TextView>(R.id.tv_pop_cancle).text=cancle
                        // Confirming dismisses the popup first and then requests the delete; the
                        // list refreshes only when the success callback arrives.
                        view.findViewById<View>(R.id.tv_pop_ok).setOnClickListener {
                            popupWindow?.dismiss()
                            mPresenter?.deleteAgency(id)
                        }
                        view.findViewById<View>(R.id.tv_pop_cancle).setOnClickListener { popupWindow?.dismiss() }
                    }
                })
                .create()
        // The popup is anchored centrally over the activity's content root.
        popupWindow?.showAtLocation(mContext?.findViewById<View>(android.R.id.content), Gravity.CENTER, 0, 0)
    }
}
