/*
 * Presenter with a single call: it fetches browsing history for a request and passes it to load
 * under a fixed code.
 */
package com.dorvotro.tyjr.mvp.presenter

import com.dorvotro.tyjr.bean.request.BrowsingHistoryRequest
import com.dorvotro.tyjr.http.ApiClient
import com.dorvotro.tyjr.mvp.contract.ComplaintContract
import com.wujia.lib_common.base.BasePresenter

/** Customers' browsing history (3). */
class ComplaintPresenter : BasePresenter<ComplaintContract.View>() {

    fun getBrowsingHistory(request: BrowsingHistoryRequest) = load(3, ApiClient.api().getBrowsingHistory(request))
}
