/*
 * Sends ledger API calls through BasePresenter's load and tags each with a fixed request code that
 * the view uses to route the replies. Only the search keeps state: it stores the last search, so a
 * list can be refreshed without the caller rebuilding its filter.
 */
package com.dorvotro.tyjr.mvp.presenter

import com.dorvotro.tyjr.bean.FindRoomBeanBody
import com.dorvotro.tyjr.bean.request.RequestSearchTZ
import com.dorvotro.tyjr.bean.request.RequestTZBean
import com.dorvotro.tyjr.bean.request.RequestUpdateDetailsList
import com.dorvotro.tyjr.http.ApiClient
import com.dorvotro.tyjr.mvp.contract.AddTZContract
import com.wujia.lib_common.base.BasePresenter

/**
 * Ledger requests: search (0), delete (1), firms (2), stores (3), brokers (4), add (5), edit (6),
 * a house's rooms (7), its edit list (8) and saving that list (9).
 */
class AddTZPresenter : BasePresenter<AddTZContract.View>() {
    private var lastRequest: RequestSearchTZ? = null

    /** The last search made, which searchTZ(null) repeats. */
    fun getLastRequest(): RequestSearchTZ? = lastRequest

    fun searchTZ(request: RequestSearchTZ?) {
        // A null argument keeps the stored search. If no search was ever made, nothing is sent and
        // no code 0 reply arrives.
        if (request != null) lastRequest = request
        lastRequest?.let { load(0, ApiClient.api().searchTZ(it)) }
    }

    /**
     * Deleting does not re-run the search; searchTZ(null) repeats it with the stored filter.
     */
    fun deleteTZ(id: Int) = load(1, ApiClient.api().deleteTZ(id))

    fun findFirm(size: Int) = load(2, ApiClient.api().findFirm(size))

    fun findStore(firmId: Int) = load(3, ApiClient.api().findStore(firmId))

    fun findUser(storeId: Int) = load(4, ApiClient.api().findUser(storeId))

    fun addTZ(request: RequestTZBean) = load(5, ApiClient.api().addTZ(request))

    fun updateTZ(request: RequestTZBean) = load(6, ApiClient.api().updateTZ(request))

    fun findRoom(accountNo: Int) = load(7, ApiClient.api().findRoom(accountNo))

    fun findDetailsList(room: FindRoomBeanBody) = load(8, ApiClient.api().findDetailsList(room))

    fun updateDetailsList(request: RequestUpdateDetailsList) = load(9, ApiClient.api().updateDetailsList(request))
}
