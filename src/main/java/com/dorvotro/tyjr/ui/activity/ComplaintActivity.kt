/*
 * Lists complaints page by page through RepairPresenter and opens a detail screen when a row's
 * detail button is tapped. initData creates the shared request and asks for data; each
 * pull-to-refresh sets the request's page to mPage and fetches again. Results arrive in
 * onDataLoadSucc under request code 3, which clears the list only while mPage is 1, appends the
 * rows, moves mPage on and stops the refresh spinner.
 */
package com.dorvotro.tyjr.ui.activity

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.ComplaintListAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.ComplaintBean
import com.dorvotro.tyjr.bean.request.RequestComplaint
import com.dorvotro.tyjr.mvp.contract.RepairContract
import com.dorvotro.tyjr.mvp.presenter.RepairPresenter

import com.wujia.lib_common.data.network.exception.ApiException

import kotlinx.android.synthetic.main.activity_complaint.*

class ComplaintActivity : BaseMvpActivity<RepairPresenter>(),
        RepairContract.View{
    private var selectedRow : ComplaintBean.BodyBean.RowsBean?=null
    private var mRow = 0
    // Page to request next; starts at 1 and grows by one for each non-empty page received.
    private var mPage = 1
    // Set in initData before the refresh listener, which reads it, can fire.
    private lateinit var mRequest: RequestComplaint
    private var mData: MutableList<ComplaintBean.BodyBean.RowsBean> = mutableListOf()
    private var mAdapter: ComplaintListAdapter? = null
    private var mLastUpdatePos = -1
    override val layout: Int get() {
        return R.layout.activity_complaint
    }
   override fun createPresenter(): RepairPresenter? {
        return RepairPresenter()
    }
    private fun initAdapter() {
        mAdapter = ComplaintListAdapter(this, mData)
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        complaint_list_recyclerView.layoutManager = mLayoutManager
        complaint_list_recyclerView.adapter = mAdapter
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when(view?.id){
                R.id.item_complaint_detail ->{
                    val mBundle = Bundle()
                    // The tapped row goes to the detail screen as a parcelable under "data".
                    mBundle.putParcelable("data", mData[position])
                    toActivity(ComplaintDetailActivity::class.java, mBundle)
                }
            }
        }

        val view = layoutInflater.inflate(R.layout.item_complaint_top, null)
        mAdapter!!.addHeaderView(view)
        // Load-more is off; further pages are fetched through pull-to-refresh.
        complaint_refresh.setEnableLoadMore(false)
        complaint_refresh.setOnRefreshListener {
            mRequest.page = mPage.toString()
            mPresenter?.getComplaintList(mRequest)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitleBar("我的投诉")
        mRequest = RequestComplaint()
        // The request exists before this fetch and before initAdapter registers the listener that
        // reuses it.
        mPresenter?.getComplaintList(mRequest)
        initAdapter()
    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun onDataLoadSucc(requestCode: Int, data: Any) {
        when(requestCode){
          3-> {
              val complaintList = data as ComplaintBean
              if (complaintList.body != null && complaintList.body.rows!= null) {
                  // Example: a first page of 10 rows clears the list, appends 10 and sets mPage to
                  // 2; the next refresh asks for page 2 and appends to the list. An empty page
                  // leaves mPage unchanged.
                  if (mPage == 1) {
                      mData.clear()
                  }
                  if (complaintList.body.rows.isNotEmpty()) {
                      ++mPage
                  }
                  mData.addAll(complaintList.body.rows)
                  mAdapter?.setNewData(mData)
              }
              // Runs even when body or rows are null, so the spinner always stops for code 3.
              complaint_refresh.finishRefresh()
          }
        }
    }

    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {
        // On failure, only the spinner stops; the list and mPage keep their values.
        if (requestCode == 3) complaint_refresh.finishRefresh()
    }
}
