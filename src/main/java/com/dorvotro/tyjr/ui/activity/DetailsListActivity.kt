/*
 * Shows the facility list for a listing row passed in the intent and lets the user edit and submit
 * it. initData requests the listing's rooms, and onDataLoadSucc routes each result by request
 * code: 7 fills the two room grids, 8 splits the selected room's items into goods and cost lists,
 * and 9 closes the screen after the update. The room and item lists are the same instances handed
 * to the adapters, so each is cleared and refilled in place before setNewData. Submitting collects
 * every goods and cost item plus the rooms selected in the bottom grid.
 */
package com.dorvotro.tyjr.ui.activity

import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.DetailsListCostListAdapter
import com.dorvotro.tyjr.adapter.DetailsListGoodsListAdapter
import com.dorvotro.tyjr.adapter.DetailsListRoomListAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.FindDetailsListBean
import com.dorvotro.tyjr.bean.FindDetailsListBeanBody
import com.dorvotro.tyjr.bean.FindRoomBean
import com.dorvotro.tyjr.bean.FindRoomBeanBody
import com.dorvotro.tyjr.bean.Row
import com.dorvotro.tyjr.bean.request.RequestUpdateDetailsList
import com.dorvotro.tyjr.mvp.contract.AddTZContract
import com.dorvotro.tyjr.mvp.presenter.AddTZPresenter
import com.wujia.lib_common.network.BaseResponse2
import com.wujia.lib_common.data.network.exception.ApiException
import kotlinx.android.synthetic.main.activity_details_list.*

/**
 * 房源编辑清单
 */
class DetailsListActivity : BaseMvpActivity<AddTZPresenter>(), AddTZContract.View {
    private var row: Row? = null
    private var request: RequestUpdateDetailsList? = null
    private var lastUpdatePos: Int = -1

    // When true, the goods list shows every goods item; when false, it shows only goodsTopData.
    private var showMore: Boolean = false

    private var topRoomAdapter: DetailsListRoomListAdapter? = null
    private var bottomRoomAdapter: DetailsListRoomListAdapter? = null
    private var goodsAdapter: DetailsListGoodsListAdapter? = null
    private var costAdapter: DetailsListCostListAdapter? = null

    private var topRoomData: MutableList<FindRoomBeanBody> = mutableListOf()
    private var bottomRoomData: MutableList<FindRoomBeanBody> = mutableListOf()
    private var goodsData: MutableList<FindDetailsListBeanBody> = mutableListOf()
    // Holds at most the first five entries of goodsData and is rebuilt with it on each code 8
    // result.
    private var goodsTopData: MutableList<FindDetailsListBeanBody> = mutableListOf()
    private var costData: MutableList<FindDetailsListBeanBody> = mutableListOf()


    override val layout: Int
        get() = R.layout.activity_details_list

    override fun initData(savedInstanceState: Bundle?) {
        setTitleBar("房源编辑清单")
        if (intent.extras != null) {
            row = intent.getParcelableExtra<Parcelable>("data") as Row
            if (row != null) {
                // The room list comes back through onDataLoadSucc with request code 7.
                mPresenter?.findRoom(row!!.accountNo.toInt())
                details_list_address.text = row!!.address
            }
        }
        initTopRoomAdapter()
        initGoodsAdapter()
        initCostAdapter()
        initBottomRoomAdapter()

        // Each tap flips between the full goods list and the five-item preview, and the label
        // changes to match.
        details_list_more_lin.setOnClickListener {
            showMore = !showMore
            if (showMore) {
                goodsAdapter?.setNewData(goodsData)
                details_list_more.text = "收起"
            } else {
                goodsAdapter?.setNewData(goodsTopData)
                details_list_more.text = "更多"
            }
        }

        // A fresh request is built on every tap. All goods and cost items are sent as they stand,
        // but only bottom-grid rooms whose isSelect is set go into applyHousePlanList.
        details_list_btn_submit.setOnClickListener {
            request = RequestUpdateDetailsList()
            request?.accountFacilityItemList?.clear()
            for (item in goodsData) {
                request?.accountFacilityItemList?.add(item)
            }

            for (item in costData) {
                request?.accountFacilityItemList?.add(item)
            }

            for (item in bottomRoomData) {
                if (item.isSelect) {
                    request?.applyHousePlanList?.add(item)
                }
            }

            // The presenter's response arrives as request code 9.
            mPresenter?.updateDetailsList(request!!)
        }

        details_list_btn_cancel.setOnClickListener {
            finish()
        }
    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    // The top grid is single-select: a tapped room becomes the only selected one and drives which
    // facility items are loaded.
    private fun initTopRoomAdapter() {
        topRoomAdapter = DetailsListRoomListAdapter(this@DetailsListActivity, topRoomData)
        val gridLayoutManager = GridLayoutManager(this@DetailsListActivity, 5)
        details_list_recyclerView_top.layoutManager = gridLayoutManager
        details_list_recyclerView_top.adapter = topRoomAdapter

        topRoomAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                R.id.item_details_list_top_btn -> {
                    for (i in topRoomData) {
                        i.isSelect = false
                    }
                    // The positions line up with bottomRoomData because both lists are filled from
                    // the same response body in the same order.
                    topRoomData[position].isSelect = true
                    topRoomAdapter?.notifyDataSetChanged()

                    // The items for this room arrive as request code 8 and replace the goods and
                    // cost lists.
                    mPresenter?.findDetailsList(topRoomData[position])

                    // Tapping a top room resets the bottom grid's selection to that same index,
                    // dropping any toggles made there.
                    for (i in bottomRoomData) {
                        i.isSelect = false
                    }
                    bottomRoomData[position].isSelect = true
                    bottomRoomAdapter?.setNewData(bottomRoomData)
                }
            }
        }
    }

    private fun initBottomRoomAdapter() {
        bottomRoomAdapter = DetailsListRoomListAdapter(this@DetailsListActivity, bottomRoomData)
        val gridLayoutManager = GridLayoutManager(this@DetailsListActivity, 5)
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        details_list_recyclerView_bottom.layoutManager = gridLayoutManager
        details_list_recyclerView_bottom.adapter = bottomRoomAdapter

        // The bottom grid is multi-select: each tap toggles one room, and the rooms left selected
        // are sent on submit.
        bottomRoomAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                R.id.item_details_list_top_btn -> {
                    bottomRoomData[position].isSelect = !bottomRoomData[position].isSelect
                    bottomRoomAdapter?.setNewData(bottomRoomData)
                }
            }
        }
    }

    private fun initGoodsAdapter() {
        goodsAdapter = DetailsListGoodsListAdapter(this@DetailsListActivity, goodsData)
        val linearLayoutManager1 = LinearLayoutManager(this@DetailsListActivity)
        linearLayoutManager1.orientation = RecyclerView.VERTICAL
        details_list_recyclerView1.layoutManager = linearLayoutManager1
        details_list_recyclerView1.adapter = goodsAdapter
        // The header row is inflated without a parent and sits above the goods rows.
        val topView = layoutInflater.inflate(R.layout.item_details_goods_top, null)
        goodsAdapter!!.addHeaderView(topView)
    }

    private fun initCostAdapter() {
        costAdapter = DetailsListCostListAdapter(this@DetailsListActivity, costData)
        val linearLayoutManager2 = LinearLayoutManager(this@DetailsListActivity)
        linearLayoutManager2.orientation = RecyclerView.VERTICAL
        details_list_recyclerView2.layoutManager = linearLayoutManager2
        details_list_recyclerView2.adapter = costAdapter
        val topView = layoutInflater.inflate(R.layout.item_details_cost_top, null)
        costAdapter!!.addHeaderView(topView)
    }

    override fun createPresenter(): AddTZPresenter? {
        return AddTZPresenter()
    }

    override fun onDataLoadSucc(requestCode: Int, `object`: Any) {
        when (requestCode) {
            // Code 7 carries the room list for the listing.
            7 -> {
                val bean = `object` as FindRoomBean
                topRoomData.clear()
                topRoomData.addAll(bean.body)
                // The first room, if any, starts selected; an empty body shows an empty grid.
                topRoomData.firstOrNull()?.isSelect = true
                topRoomAdapter?.setNewData(topRoomData)


                bottomRoomData.clear()
                for (item in bean.body) {
                    // Copying gives the bottom grid its own selection flags. isSelect is copied
                    // too, so the first room starts selected in both grids; for example, with
                    // three rooms, index 0 is selected in each grid.
                    val fb = FindRoomBeanBody(item.hasFacility, item.housePlanId, item.isOwner, item.isSelect, item.roomType)
                    bottomRoomData.add(fb)
                }
                bottomRoomAdapter?.setNewData(bottomRoomData)

                // Loads the items for the room that starts selected. When the body is empty, no
                // item request is made.
                topRoomData.firstOrNull()?.let { mPresenter?.findDetailsList(it) }
            }
            // Code 8 carries the facility items for the selected room.
            8 -> {
                val bean = `object` as FindDetailsListBean
                goodsData.clear()
                costData.clear()
                goodsTopData.clear()

                // The index advances with the loop, so bean.body[i] is the current item. Items
                // with facilityType 2 go to the cost list and all others go to goods; for example,
                // types 1, 2, 1 give two goods items and one cost item.
                var i = 0
                for (item in bean.body) {
                    if (bean.body[i].facilityType == 2) {
                        costData.add(bean.body[i])
                    } else {
                        goodsData.add(bean.body[i])
                    }
                    i++
                }
                costAdapter?.setNewData(costData)

                // Takes the first five goods items in order; eight goods items yield a preview of
                // five.
                for (item in goodsData) {
                    if (goodsTopData.size < 5) {
                        goodsTopData.add(item)
                    }
                }
                // Shows whichever list matches the current more/less toggle, so a reload keeps the
                // user's choice.
                goodsAdapter?.setNewData(if (showMore) goodsData else goodsTopData)
            }
            // Code 9 is the update result. The screen toasts the message and closes only when a
            // message is present; otherwise it stays open.
            9 -> {
                val msg = (`object` as BaseResponse2).msg
                if (msg != null) {
                    showToast(msg)
                    finish()
                }
            }
        }
    }

    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {
    }
}
