/*
 * Sends a house's plan calls through load with codes 0 to 2. switchShow passes the plan id and the
 * show flag unchanged.
 */
package com.dorvotro.tyjr.mvp.presenter

import com.dorvotro.tyjr.bean.Plan
import com.dorvotro.tyjr.http.ApiClient
import com.dorvotro.tyjr.mvp.contract.PlanContract
import com.wujia.lib_common.base.BasePresenter

/** House plan requests: a house's plans (0), saving a plan (1), showing or hiding one (2). */
class PlanPresenter : BasePresenter<PlanContract.View>() {

    fun loadPlanList(accountNo: String) = load(0, ApiClient.api().loadPlanList(accountNo))

    /**
     * The Plan object is sent as the whole request payload.
     */
    fun submitPlan(plan: Plan) = load(1, ApiClient.api().submitPlan(plan))

    fun switchShow(planId: Int, show: Int) = load(2, ApiClient.api().switchShow(planId, show))
}
