/*
 * Shows a paged list of customer browsing records, filtered either by a start/end date range
 * picked from two time pickers or by criteria arriving as a SearchEvent on the EventBus. Every
 * filter change builds a fresh BrowsingHistoryRequest, resets mPage to 1 and asks the presenter
 * for data. Results return through onDataLoadSucc with request code 3, which either replaces or
 * extends mData. Load-more from the refresh layout resends the current request with the next page
 * number. Tapping an item's call button opens a confirmation popup that launches the dialer.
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

import com.blankj.utilcode.util.TimeUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.SearchBrowsingHistoryAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.BrowsingHistoryInfo
import com.dorvotro.tyjr.bean.BrowsingHistoryInfoRow
import com.dorvotro.tyjr.bean.event.ClearSearchEvent
import com.dorvotro.tyjr.bean.event.SearchEvent
import com.dorvotro.tyjr.bean.request.BrowsingHistoryRequest
import com.dorvotro.tyjr.fragment.SearchFragment
import com.dorvotro.tyjr.mvp.contract.ComplaintContract
import com.dorvotro.tyjr.mvp.presenter.ComplaintPresenter
import com.dorvotro.tyjr.popwindow.CommonPopupWindow
import com.wujia.lib_common.data.network.exception.ApiException

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_browsing_history.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * desc : 搜素客户浏览记录
 */
class SearchBrowsingHistoryActivity : BaseMvpActivity<ComplaintPresenter>(), ComplaintContract.View {


    override val layout: Int
        get() = R.layout.activity_browsing_history

    /**
     * Created in initAdapter, so it stays null until initData has run.
     */
    private var mAdapter: SearchBrowsingHistoryAdapter? = null
    /**
     * Holds the active filter. A new filter replaces the whole object, while load-more only
     * changes its page, so paging keeps the criteria of the last filter.
     */
    private var mRequest: BrowsingHistoryRequest = BrowsingHistoryRequest()
    /**
     * The page to ask for next. It rises only when a response has rows, so after an empty page the
     * next load-more asks for the same page again.
     */
    private var mPage: Int = 1
    /**
     * This list is handed to the adapter and read by position in the call click handler, so its
     * indexes must match the rows on screen.
     */
    private val mData: MutableList<BrowsingHistoryInfoRow> = ArrayList()
    /**
     * Day-only pattern, so the start/end checks compare whole days and a start and end on the same
     * day pass.
     */
    private val mFormat = SimpleDateFormat("yyyy-MM-dd")
    override fun createPresenter(): ComplaintPresenter = ComplaintPresenter()


    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {

    }

    override fun onDataLoadSucc(requestCode: Int, obj: Any) {

        // Only request code 3 is handled here; results with any other code fall through and do
        // nothing.
        if(requestCode==3){
            val info = obj as BrowsingHistoryInfo
            // Page 1 means a new query, so the old rows are dropped; later pages append. For
            // example, page 1 with 10 rows gives mPage 2 and 10 rows, and the next load-more adds
            // page 2's rows.
            if(mPage==1){
                mData.clear()
            }
            if(info.body.rows.isNotEmpty()){
                mPage++
            }
            mData.addAll(info.body.rows)
            mAdapter?.setNewData(mData)
            browsing_history_refresh.finishLoadMore()
            // mData is only empty after a page-1 reply with no rows, so this toast marks a search
            // with no results.
            if(mData.size==0){
                showToast("没有查找到结果")
            }
            return
        }



    }

    private fun initAdapter () {
        mAdapter = SearchBrowsingHistoryAdapter(this,mData)
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        browsing_history_mRecyclerView.layoutManager = manager
        browsing_history_mRecyclerView.adapter = mAdapter
        // Only the call button among an item's child views reacts; the row's phone number is
        // looked up by position in mData.
        mAdapter!!.setOnItemChildClickListener { _, v, position ->
            when(v?.id){
                R.id.item_browsing_history_call1->{
                    // Passes the question as the title, then the confirm label, the cancel label
                    // and the number to dial.
                    showAll("是否拨打${mData[position].phoneNumber}?","确定","取消",mData[position].phoneNumber)
                }

            }


        }
        // Pull-to-refresh is turned off, so the layout only drives loading more pages.
        browsing_history_refresh.setEnableRefresh(false)
        browsing_history_refresh.setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                // Copies the page number into the current request just before sending it, so the
                // filter fields stay as they were.
                mRequest.page=mPage
                mPresenter?.getBrowsingHistory(mRequest)
            }
        })

    }


    override fun initData(savedInstanceState: Bundle?) {
        replaceFragment(SearchFragment(),R.id.top_fragment)
        setTitleBar("客户浏览记录")
        initAdapter()


        // 起始时间选择器
        val startTimePicker = TimePickerBuilder(this,  object :OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {//选中事件回调
                // The date is turned into a day string and parsed back for the comparison, which
                // drops the time of day.
                val data = TimeUtils.date2String(date,  mFormat)
                // A start after the chosen end is rejected only when an end is already set; the
                // field and the request stay unchanged.
                if(!TextUtils.isEmpty(browsing_history_endTime.text)){
                    if(TimeUtils.string2Date(data, mFormat).time>TimeUtils.string2Date(browsing_history_endTime.text.toString(), mFormat).time){
                        showToast("结束时间不能小于开始时间")
                        return
                    }
                }

                browsing_history_startTime.text = data

                // Starts a new query that carries only the two dates, dropping any criteria set by
                // an earlier SearchEvent.
                mPage=1
                mRequest = BrowsingHistoryRequest()
                mRequest.beginDate = data
                mRequest.endDate = browsing_history_endTime.text.toString()


                // The request is sent only when both dates are filled. Picking just a start
                // updates the field and mRequest but loads nothing, and ClearSearchEvent(-1) is
                // posted only when a request goes out.
                if(!TextUtils.isEmpty(browsing_history_startTime.text)&&
                    !TextUtils.isEmpty(browsing_history_endTime.text.toString())){
                    mPresenter?.getBrowsingHistory(mRequest)
                    EventBus.getDefault().post(ClearSearchEvent(-1))
                }


            }
        }).setCancelText("取消" ).setSubmitText("确认").build()
        browsing_history_startTime.setOnClickListener { startTimePicker.show() }


        // 结束时间选择器
        val endTimePicker = TimePickerBuilder(this,  object :OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {//选中事件回调
                val data = TimeUtils.date2String(date,  mFormat)
                if(!TextUtils.isEmpty(browsing_history_startTime.text)){
                    // Mirrors the start picker: an end before an already set start is rejected
                    // with the same toast.
                    if(TimeUtils.string2Date(data, mFormat).time<TimeUtils.string2Date(browsing_history_startTime.text.toString(), mFormat).time){
                        showToast("结束时间不能小于开始时间")
                        return
                    }
                }
                browsing_history_endTime.text = data


                mPage=1
                mRequest = BrowsingHistoryRequest()
                mRequest.beginDate = browsing_history_startTime.text.toString()
                mRequest.endDate = data

                if(!TextUtils.isEmpty(browsing_history_startTime.text)&&
                    !TextUtils.isEmpty(browsing_history_endTime.text.toString())){
                    mPresenter?.getBrowsingHistory(mRequest)
                    EventBus.getDefault().post(ClearSearchEvent(-1))
                }


            }
        }).setCancelText("取消").setSubmitText("确认").build()
        browsing_history_endTime.setOnClickListener { endTimePicker.show() }




    }



    /**
     * Runs on the main thread. It builds a request from the event's fields with no dates and then
     * clears both date fields, so the screen shows no date range that the query does not use.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SearchEvent) {
        mPage=1
        mRequest = BrowsingHistoryRequest()
        mRequest.accountNo = event.accountNo
        mRequest.storeNo = event.storeNo
        mRequest.familyId = event.address
        mRequest.buildingName = event.buildingName
        mRequest.companyId = event.companyId
        mRequest.storeId = event.storeId
        // selfFlag is "1" when masterBroker is non-empty, otherwise "0".
        mRequest.selfFlag = if(!TextUtils.isEmpty(event.masterBroker)) "1" else "0"
        mRequest.masterBroker = event.masterBroker
        mRequest.rows = event.rows
        mPresenter?.getBrowsingHistory(mRequest)
        browsing_history_endTime.text = ""
        browsing_history_startTime.text = ""
    }
    /**
     * Kept so that a second popup cannot open while one is showing.
     */
    var popupWindow: CommonPopupWindow? = null

    /**
     * 需要确认弹窗
     */
    fun showAll( title:String?, message:String?, cancle:String?, phone:String){
        // Returns at once if a popup is already visible, so repeated taps open only one.
        if(popupWindow!=null&&popupWindow!!.isShowing()){
            return
        }
        // 预先测量弹窗布局
        val upView = LayoutInflater.from(mContext).inflate(R.layout.pop_tips_cl, null)
        CommonPopupWindow.measureView(upView)
        popupWindow = CommonPopupWindow.CommonPopupWindowBuilder(mContext)
            //设置PopupWindow布局
            .setView(R.layout.pop_tips_cl2)
            //设置宽高
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            //设置背景透明度
            .setBackgroundLevel(0.5f)
            //设置动画
            .setAnimationStyle(R.style.AnimDown)
            //设置监听
            .setViewListener(object : CommonPopupWindow.PopupViewListener {
                override fun onBindView(view: View, layoutResId: Int) {
                    val textView = view.findViewById<TextView>(R.id.pop_sub_title)
                    textView.gravity = Gravity.CENTER
                    textView.text = title
                    val tv_pop_ok = view.findViewById<TextView>(R.id.tv_pop_ok)
                    tv_pop_ok.text = message
                    val tv_pop_cancle = view.findViewById<TextView>(R.id.tv_pop_cancle)
                    tv_pop_cancle.text = cancle

                    // Confirm dismisses the popup and then opens the dialer with the number filled
                    // in through ACTION_DIAL; the user still places the call.
                    tv_pop_ok.setOnClickListener {
                        //关闭窗口
                        popupWindow?.dismiss()
                        var intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                        startActivity(intent)
                    }
                    view.findViewById<View>(R.id.tv_pop_cancle).setOnClickListener { popupWindow?.dismiss() }
                }
            })
            .create()
        // Shown centred over the activity's content view.
        popupWindow?.showAtLocation(mContext?.findViewById<View>(android.R.id.content), Gravity.CENTER,0,0)
    }


}
