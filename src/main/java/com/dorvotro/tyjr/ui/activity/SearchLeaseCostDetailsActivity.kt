/*
 * Searches lease cost detail rows with paging, filtered either by a date range from two pickers or
 * by criteria from a SearchEvent. Each new search resets mPage to 1, builds a fresh
 * RequestLeaseCostDetails carrying mStatus, and asks the presenter. onDataLoadSucc handles request
 * code 12: it clears mData on page 1, appends the rows and advances mPage. Load-more resends the
 * current mRequest with the current mPage. Date and event filters replace each other: a date
 * search posts ClearSearchEvent(-1), and a SearchEvent blanks both date fields.
 */
package com.dorvotro.tyjr.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.TimeUtils
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.SearchLeaseCostDetailsAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.LeaseCostDetailsBean
import com.dorvotro.tyjr.bean.LeaseCostDetailsBeanRow
import com.dorvotro.tyjr.bean.event.ClearSearchEvent
import com.dorvotro.tyjr.bean.event.SearchEvent
import com.dorvotro.tyjr.bean.request.RequestLeaseCostDetails
import com.dorvotro.tyjr.fragment.SearchFragment
import com.dorvotro.tyjr.mvp.contract.ContractContract
import com.dorvotro.tyjr.mvp.presenter.ContractPresenter
import com.wujia.lib_common.data.network.exception.ApiException
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import kotlinx.android.synthetic.main.activity_search_lease_cost_details.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Date

class SearchLeaseCostDetailsActivity : BaseMvpActivity<ContractPresenter>(), ContractContract.View {


    /**
     * Replaced rather than edited on each new search, so load-more keeps paging with whatever
     * criteria the last search set.
     */
    private var mRequest = RequestLeaseCostDetails()
    private var mData = mutableListOf<LeaseCostDetailsBeanRow>()
    /**
     * The next page to request. It is incremented only when a page returned rows, so after an
     * empty page the next load-more asks for the same page again.
     */
    private var mPage = 1
    /**
     * Both pickers format and parse through this pattern, so the date checks ignore time of day: a
     * start and end on the same day compare equal and pass.
     */
    private var mFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Read from the "type" extra. 0 picks one title and any other value picks the other, and it is
     * copied onto every request.
     */
    private var mStatus = 0

    private var mAdapter: SearchLeaseCostDetailsAdapter? = null


    private fun initAdapter() {
        // The adapter shares the very list that onDataLoadSucc clears and appends to.
        mAdapter = SearchLeaseCostDetailsAdapter(this, mData)
        val manager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        search_lease_cost_details_mRecyclerView.layoutManager = manager
        search_lease_cost_details_mRecyclerView.adapter = mAdapter
        // Pull-to-refresh is off. New searches come only from the pickers or a SearchEvent.
        search_lease_cost_details_refresh.setEnableRefresh(false)
        // Requests the next page with the current search criteria
        search_lease_cost_details_refresh.setOnLoadMoreListener { it ->
            mRequest.page = mPage
            mPresenter?.getLeaseCostDetails(mRequest)
        }
    }

    override val layout: Int get() = R.layout.activity_search_lease_cost_details

    override fun initData(savedInstanceState: Bundle?) {
        replaceFragment(SearchFragment(), R.id.top_fragment)
        initAdapter()
        // Without extras, mStatus stays 0 and no title is set here.
        if (intent.extras != null) {
            mStatus = intent.getIntExtra("type", 0)
            if (mStatus == 0) {
                setTitleBar("查找未收房租")
            } else {
                setTitleBar("查找已收房租")
            }
        }
        val startPicker = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {
                val dateText = TimeUtils.date2String(date, mFormat)
                // A start later than the chosen end date is rejected with a toast, and the old
                // start text is kept.
                if (!TextUtils.isEmpty(search_lease_cost_details_endTime.text)) {
                    val time = TimeUtils.string2Date(dateText, mFormat).time
                    val endTime = TimeUtils.string2Date(search_lease_cost_details_endTime.text.toString(), mFormat).time
                    if (time > endTime) {
                        showToast("结束时间不能小于开始时间")
                        return
                    }
                }
                search_lease_cost_details_startTime.text = dateText
                mPage = 1
                // A fresh request drops any SearchEvent criteria, so only the dates and the status
                // remain.
                mRequest = RequestLeaseCostDetails()
                mRequest.prepaidStartDate = dateText
                mRequest.prepaidEndDate = search_lease_cost_details_endTime.text.toString()
                mRequest.status = mStatus
                // The search is sent only once both dates are set. Choosing a start alone replaces
                // mRequest, but nothing is sent.
                if (!TextUtils.isEmpty(search_lease_cost_details_startTime.text) && !TextUtils.isEmpty(search_lease_cost_details_endTime.text.toString())) {
                    mPresenter?.getLeaseCostDetails(mRequest)
                    EventBus.getDefault().post(ClearSearchEvent(-1))
                }
            }

        }).setCancelText("取消").setSubmitText("确认").build()
        search_lease_cost_details_startTime.setOnClickListener(StartTimeClickListener(startPicker))
        val endPicker = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {
                val dateText = TimeUtils.date2String(date, mFormat)
                // The same check from the other side: an end before the chosen start is rejected.
                if (!TextUtils.isEmpty(search_lease_cost_details_startTime.text)) {
                    val time = TimeUtils.string2Date(dateText, mFormat).time
                    val startTime = TimeUtils.string2Date(search_lease_cost_details_startTime.text.toString(), mFormat).time
                    if (time < startTime) {
                        showToast("结束时间不能小于开始时间")
                        return
                    }
                }
                search_lease_cost_details_endTime.text = dateText
                mPage = 1
                mRequest = RequestLeaseCostDetails()
                mRequest.prepaidStartDate = search_lease_cost_details_startTime.text.toString()
                mRequest.prepaidEndDate = dateText
                mRequest.status = mStatus
                if (!TextUtils.isEmpty(search_lease_cost_details_startTime.text) && !TextUtils.isEmpty(search_lease_cost_details_endTime.text.toString())) {
                    mPresenter?.getLeaseCostDetails(mRequest)
                    EventBus.getDefault().post(ClearSearchEvent(-1))
                }
            }

        }).setCancelText("取消").setSubmitText("确认").build()
        search_lease_cost_details_endTime.setOnClickListener(EndTimeClickListener(endPicker))
        // The first request carries only the status. Its page is not set here.
        mRequest.status = mStatus
        mPresenter?.getLeaseCostDetails(mRequest)
    }

    /**
     * Runs on the main thread because it writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SearchEvent) {
        mPage = 1
        mRequest = RequestLeaseCostDetails()
        mRequest.accountNo = event.accountNo
        mRequest.storeNo = event.storeNo
        mRequest.familyId = event.address
        mRequest.buildingName = event.buildingName
        mRequest.companyId = event.companyId
        mRequest.storeId = event.storeId
        mRequest.masterBroker = event.masterBroker
        // rows is copied from the event, so the page size follows the search criteria.
        mRequest.rows = event.rows
        mRequest.status = mStatus
        mPresenter?.getLeaseCostDetails(mRequest)
        // Blanking both dates means a later date search needs both pickers set again before it
        // sends.
        search_lease_cost_details_endTime.text = ""
        search_lease_cost_details_startTime.text = ""
    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {
        // The message is already shown through showErrorMsg; a failed search lets go of load-more.
        if (requestCode == 12) search_lease_cost_details_refresh.finishLoadMore()
    }

    override fun createPresenter(): ContractPresenter = ContractPresenter()
    override fun onDataLoadSucc(requestCode: Int, obj: Any) {
        if (requestCode == 12) {
            obj.let { itData ->
                itData as LeaseCostDetailsBean
                // Page 1 means a new search, so old rows are dropped before appending.
                if (mPage == 1) {
                    mData.clear()
                }
                // Example: page 1 returns 10 rows, so mPage becomes 2. If the next load-more
                // returns 0 rows, mPage stays 2 and mData is unchanged.
                if (itData.body.rows.isNotEmpty()) {
                    mPage+=1
                }
                mData.addAll(itData.body.rows)
                // The adapter is handed the same list instance it already holds.
                mAdapter?.setNewData(mData)
                search_lease_cost_details_refresh.finishLoadMore()
                // The toast fires only when the whole list is empty, so an empty later page is
                // silent.
                if (mData.size == 0) {
                    showToast("没有查找到结果")
                }
            }
        }
    }

    /**
     * Holds the picker built in initData and shows it on each click. EndTimeClickListener does the
     * same for the end picker.
     */
    private class StartTimeClickListener(private var picker: TimePickerView) : View.OnClickListener {
        override fun onClick(view: View?) {
            picker.show()
        }
    }

    private class EndTimeClickListener(private var picker: TimePickerView) : View.OnClickListener {
        override fun onClick(view: View?) {
            picker.show()
        }
    }

}
