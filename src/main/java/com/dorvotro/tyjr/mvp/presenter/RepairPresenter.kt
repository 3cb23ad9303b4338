/*
 * Wraps the repair and complaint endpoints in load calls with fixed codes. The repair search
 * remembers its last request so that it can be refreshed.
 */
package com.dorvotro.tyjr.mvp.presenter

import com.dorvotro.tyjr.bean.ComplaintBean
import com.dorvotro.tyjr.bean.ComplaintDetailBean
import com.dorvotro.tyjr.bean.request.RequestComplaint
import com.dorvotro.tyjr.bean.request.RequestDispatchRepairUser
import com.dorvotro.tyjr.bean.request.RequestSearchDeposit
import com.dorvotro.tyjr.bean.request.RequestUpdateStatusDeposit
import com.dorvotro.tyjr.http.ApiClient
import com.dorvotro.tyjr.mvp.contract.RepairContract
import com.wujia.lib_common.base.BasePresenter

/**
 * Repair and complaint requests: repair search (0), status change (1), worker dispatch (2),
 * complaints (3), one complaint (4) and a reply to it (5).
 */
class RepairPresenter : BasePresenter<RepairContract.View>() {
    /**
     * The repair search reuses the deposit search's request type.
     */
    private var searchRequest: RequestSearchDeposit? = null

    /** The last repair search, which searchRepair(null) repeats. */
    fun getSearchRepair(): RequestSearchDeposit? = searchRequest

    fun searchRepair(request: RequestSearchDeposit?) {
        // A null request re-sends the stored one; before the first search, nothing is sent.
        if (request != null) searchRequest = request
        searchRequest?.let { load(0, ApiClient.api().searchRepair(it)) }
    }

    fun updateRepairStatus(request: RequestUpdateStatusDeposit) = load(1, ApiClient.api().updateRepairStatus(request))

    fun dispatchRepairUser(request: RequestDispatchRepairUser) = load(2, ApiClient.api().dispatchRepairUser(request))

    fun getComplaintList(request: RequestComplaint) = load(3, ApiClient.api().getComplaintList(request))

    /**
     * A null row sends nothing and the function returns null; otherwise only the row's id is sent.
     */
    fun getComplaintDetail(row: ComplaintBean.BodyBean.RowsBean?) = row?.let { load(4, ApiClient.api().getComplaintDetail(it.id)) }

    /**
     * The complaint detail body itself is sent as the reply, and a null body sends nothing.
     */
    fun replyComplaint(body: ComplaintDetailBean.BodyBean?) = body?.let { load(5, ApiClient.api().replyComplaint(it)) }
}
