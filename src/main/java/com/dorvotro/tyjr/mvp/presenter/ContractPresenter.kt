/*
 * Groups the agency, intermediary, lease, deposit and customer endpoints, each a one-line call to
 * BasePresenter's load with a fixed request code. Some codes are shared between calls, so a view
 * that branches on the code gets both replies in the same branch. The four review steps for each
 * contract kind call one endpoint with a role string. Only the deposit search keeps state, so that
 * it can be repeated.
 */
package com.dorvotro.tyjr.mvp.presenter

import com.dorvotro.tyjr.bean.AgencyPaymentAgreement
import com.dorvotro.tyjr.bean.request.AddUserRequest
import com.dorvotro.tyjr.bean.request.ContractCheckRequest
import com.dorvotro.tyjr.bean.request.RequestAddDeposit
import com.dorvotro.tyjr.bean.request.RequestContractBean
import com.dorvotro.tyjr.bean.request.RequestFinUserBean
import com.dorvotro.tyjr.bean.request.RequestIntermediary
import com.dorvotro.tyjr.bean.request.RequestLeaseContractBean
import com.dorvotro.tyjr.bean.request.RequestLeaseCostDetails
import com.dorvotro.tyjr.bean.request.RequestSearchAgency
import com.dorvotro.tyjr.bean.request.RequestSearchDeposit
import com.dorvotro.tyjr.bean.request.RequestSearchIntermediary
import com.dorvotro.tyjr.bean.request.RequestSearchLease
import com.dorvotro.tyjr.bean.request.SearchUserRequest
import com.dorvotro.tyjr.http.ApiClient
import com.dorvotro.tyjr.mvp.contract.ContractContract
import com.wujia.lib_common.base.BasePresenter

/**
 * Contract, deposit and customer requests. Each reply reaches the view with the request code the
 * screens check.
 */
class ContractPresenter : BasePresenter<ContractContract.View>() {
    /**
     * Holds the last non-null deposit search and stays null until searchDeposit first receives a
     * request.
     */
    private var depositRequest: RequestSearchDeposit? = null

    // agency contracts

    fun searchAgency(request: RequestSearchAgency) = load(7, ApiClient.api().searchAgency(request))

    fun deleteAgency(id: Int) = load(20, ApiClient.api().deleteAgency(id))

    /**
     * Shares code 7 with searchAgency, so a details reply and a search reply land in the same
     * branch of the view.
     */
    fun loadDetails(id: Int) = load(7, ApiClient.api().loadDetails(id))

    /**
     * The four agency checks differ only in the role string. All of them answer under 14, so the
     * code alone does not tell the view which role was checked.
     */
    fun checkBroker(request: ContractCheckRequest) = load(14, ApiClient.api().checkAgency("broker", request))

    fun checkShopowner(request: ContractCheckRequest) = load(14, ApiClient.api().checkAgency("shopowner", request))

    fun checkManager(request: ContractCheckRequest) = load(14, ApiClient.api().checkAgency("manager", request))

    fun checkAudit(request: ContractCheckRequest) = load(14, ApiClient.api().checkAgency("audit", request))

    /**
     * Either bound may be null; both are passed to the endpoint unchanged.
     */
    fun getYearList(startTime: String?, endTime: String?) = load(4, ApiClient.api().getYearList(startTime, endTime))

    fun getCostDetails(agreement: AgencyPaymentAgreement) = load(3, ApiClient.api().getCostDetails(agreement))

    /**
     * Add and update share code 0, so the view handles a saved agency contract the same way in
     * either case.
     */
    fun addAgencyContract(request: RequestContractBean) = load(0, ApiClient.api().addAgencyContract(request))

    fun updateAgencyContract(request: RequestContractBean) = load(0, ApiClient.api().updateAgencyContract(request))

    // intermediary contracts

    fun searchIntermediary(request: RequestSearchIntermediary) = load(18, ApiClient.api().searchIntermediary(request))

    fun deleteIntermediary(id: Int) = load(16, ApiClient.api().deleteIntermediary(id))

    fun getIntermediaryDetails(id: Int) = load(19, ApiClient.api().getIntermediaryDetails(id))

    /**
     * Code 8 is also the code of the deposit search.
     */
    fun getFacilityList() = load(8, ApiClient.api().getFacilityList())

    fun addIntermediaryContract(request: RequestIntermediary) = load(15, ApiClient.api().addIntermediaryContract(request))

    fun updateIntermediaryContract(request: RequestIntermediary) = load(17, ApiClient.api().updateIntermediaryContract(request))

    // lease contracts

    fun searchLease(request: RequestSearchLease) = load(6, ApiClient.api().searchLease(request))

    /**
     * Lease delete answers under 21, which is separate from the lease search's 6.
     */
    fun deleteLease(id: Int) = load(21, ApiClient.api().deleteLease(id))

    fun getLeaseContractDetails(id: Int) = load(6, ApiClient.api().getLeaseContractDetails(id))

    /**
     * The lease checks mirror the agency ones but go to checkLease and answer under 13.
     */
    fun brokerCheck(request: ContractCheckRequest) = load(13, ApiClient.api().checkLease("broker", request))

    fun shopownerCheck(request: ContractCheckRequest) = load(13, ApiClient.api().checkLease("shopowner", request))

    fun managerCheck(request: ContractCheckRequest) = load(13, ApiClient.api().checkLease("manager", request))

    fun auditCheck(request: ContractCheckRequest) = load(13, ApiClient.api().checkLease("audit", request))

    fun getLeaseCostDetails(request: RequestLeaseCostDetails) = load(12, ApiClient.api().getLeaseCostDetails(request))

    /**
     * Lease add and update both use 22, which addUser also uses.
     */
    fun addLeaseContract(request: RequestLeaseContractBean) = load(22, ApiClient.api().addLeaseContract(request))

    fun updateLeaseContract(request: RequestLeaseContractBean) = load(22, ApiClient.api().updateLeaseContract(request))

    // deposits

    /** The last deposit search, which searchDeposit(null) repeats. */
    fun getRequest(): RequestSearchDeposit? = depositRequest

    fun searchDeposit(request: RequestSearchDeposit?) {
        // Passing null re-sends the stored search. If none is stored, no request is made and no
        // code 8 reply comes.
        if (request != null) depositRequest = request
        depositRequest?.let { load(8, ApiClient.api().searchDeposit(it)) }
    }

    /**
     * state and id go to the endpoint exactly as given; the state value is not checked here.
     */
    fun changeDepositState(state: Int, id: Int) = load(9, ApiClient.api().changeDepositState(state, id))

    fun deleteDeposit(id: Int) = load(10, ApiClient.api().deleteDeposit(id))

    fun queryUser(request: RequestFinUserBean) = load(2, ApiClient.api().queryUser(request))

    fun addDeposit(request: RequestAddDeposit) = load(5, ApiClient.api().addDeposit(request))

    fun updateDeposit(request: RequestAddDeposit) = load(11, ApiClient.api().updateDeposit(request))

    // customers

    fun searchUser(request: SearchUserRequest) = load(25, ApiClient.api().searchUser(request))

    fun updatePassword(memberId: Int, password: String) = load(24, ApiClient.api().updatePassword(memberId, password))

    fun deleteUser(memberId: Int) = load(26, ApiClient.api().deleteUser(memberId))

    /**
     * addUser shares 22 with the lease saves, while updateUser uses 23.
     */
    fun addUser(request: AddUserRequest) = load(22, ApiClient.api().addUser(request))

    fun updateUser(request: AddUserRequest) = load(23, ApiClient.api().updateUser(request))
}
