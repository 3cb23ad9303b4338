/*
 * Declares the Retrofit endpoints, grouped by area: account, address picker, photos, ledger,
 * plans, the three kinds of contract, deposits, customers, repairs and complaints. Every call is a
 * POST that returns an RxJava Observable, so no request goes out until something subscribes. A
 * body is either a raw RequestBody the caller builds itself or a request bean the converter turns
 * into JSON. Small parameters go in @Query, which puts them in the URL rather than the body.
 */
package com.dorvotro.tyjr.http;

import com.dorvotro.tyjr.base.BaseResponse;
import com.dorvotro.tyjr.bean.AgencyContractDetails;
import com.dorvotro.tyjr.bean.AgencyPaymentAgreement;
import com.dorvotro.tyjr.bean.BrowsingHistoryInfo;
import com.dorvotro.tyjr.bean.BuildingFindBean;
import com.dorvotro.tyjr.bean.ComplaintBean;
import com.dorvotro.tyjr.bean.ComplaintDetailBean;
import com.dorvotro.tyjr.bean.ContractFinUser;
import com.dorvotro.tyjr.bean.ContractYearBean;
import com.dorvotro.tyjr.bean.CostDetailsBean;
import com.dorvotro.tyjr.bean.DepositBean;
import com.dorvotro.tyjr.bean.FacilityListBean;
import com.dorvotro.tyjr.bean.FindEdificeBean;
import com.dorvotro.tyjr.bean.FindFamilyBean;
import com.dorvotro.tyjr.bean.FindFamilyBean2;
import com.dorvotro.tyjr.bean.FindFlowerBean;
import com.dorvotro.tyjr.bean.FindDetailsListBean;
import com.dorvotro.tyjr.bean.FindFirmBean;
import com.dorvotro.tyjr.bean.FindRoomBean;
import com.dorvotro.tyjr.bean.FindRoomBeanBody;
import com.dorvotro.tyjr.bean.FindStoreBean;
import com.dorvotro.tyjr.bean.FindUnitBean;
import com.dorvotro.tyjr.bean.FindUserBean;
import com.dorvotro.tyjr.bean.IntermediaryDetailsBean;
import com.dorvotro.tyjr.bean.LeaseContractDetails;
import com.dorvotro.tyjr.bean.LeaseCostDetailsBean;
import com.dorvotro.tyjr.bean.LoginBean;
import com.dorvotro.tyjr.bean.Plan;
import com.dorvotro.tyjr.bean.PlanListBean;
import com.dorvotro.tyjr.bean.SearchAgencyBean;
import com.dorvotro.tyjr.bean.SearchDepositBean;
import com.dorvotro.tyjr.bean.SearchIntermediaryBean;
import com.dorvotro.tyjr.bean.SearchLeaseBean;
import com.dorvotro.tyjr.bean.SearchTZBean;
import com.dorvotro.tyjr.bean.SearchUserBean;
import com.dorvotro.tyjr.bean.request.AddUserRequest;
import com.dorvotro.tyjr.bean.request.BrowsingHistoryRequest;
import com.dorvotro.tyjr.bean.request.ContractCheckRequest;
import com.dorvotro.tyjr.bean.request.RequestAddDeposit;
import com.dorvotro.tyjr.bean.request.RequestComplaint;
import com.dorvotro.tyjr.bean.request.RequestContractBean;
import com.dorvotro.tyjr.bean.request.RequestDispatchRepairUser;
import com.dorvotro.tyjr.bean.request.RequestFinUserBean;
import com.dorvotro.tyjr.bean.request.RequestIntermediary;
import com.dorvotro.tyjr.bean.request.RequestLeaseContractBean;
import com.dorvotro.tyjr.bean.request.RequestLeaseCostDetails;
import com.dorvotro.tyjr.bean.request.RequestSearchAgency;
import com.dorvotro.tyjr.bean.request.RequestSearchDeposit;
import com.dorvotro.tyjr.bean.request.RequestSearchIntermediary;
import com.dorvotro.tyjr.bean.request.RequestSearchLease;
import com.dorvotro.tyjr.bean.request.RequestSearchTZ;
import com.dorvotro.tyjr.bean.request.RequestTZBean;
import com.dorvotro.tyjr.bean.request.RequestUpdateDetailsList;
import com.dorvotro.tyjr.bean.request.RequestUpdateStatusDeposit;
import com.dorvotro.tyjr.bean.request.SearchUserRequest;
import com.wujia.lib_common.base.RootResponse;
import com.wujia.lib_common.network.BaseResponse2;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend's endpoints. Every reply carries code ("1000" is success), msg and, where the
 * caller reads one, body. Bodies are JSON.
 */
public interface ApiService {

    // account

    @POST("api/login")
    Observable<LoginBean> login(@Body RequestBody body);

    /**
     * Posts with no body and no parameters.
     */
    @POST("api/logout")
    Observable<BuildingFindBean> logout();

    // address picker: estate, building, unit, floor, room

    @POST("api/address/building")
    Observable<BuildingFindBean> findBuilding(@Body RequestBody body);

    /**
     * Second address level. Like the other levels it takes a raw RequestBody, so the caller
     * chooses the JSON keys.
     */
    @POST("api/address/edifice")
    Observable<FindEdificeBean> findEdifice(@Body RequestBody body);

    /**
     * Third address level, in the picker's order.
     */
    @POST("api/address/unit")
    Observable<FindUnitBean> findUnit(@Body RequestBody body);

    /**
     * Fourth address level: the floor.
     */
    @POST("api/address/flower")
    Observable<FindFlowerBean> findFlower(@Body RequestBody body);

    /**
     * Fifth and last level, the room. Its reply type is FindFamilyBean2, not the FindFamilyBean
     * that api/family/info returns.
     */
    @POST("api/address/family")
    Observable<FindFamilyBean2> findFamily(@Body RequestBody body);

    // room photos and video

    @POST("api/family/info")
    Observable<FindFamilyBean> findFamilyInfo(@Body RequestBody body);

    /**
     * Same endpoint and id as deleteFile, but the reply is read as the app's BaseResponse.
     */
    @POST("api/file/delete")
    Observable<BaseResponse> deletePicture(@Query("id") int id);

    /**
     * Same URL as deletePicture, but the reply is read as lib_common's RootResponse.
     */
    @POST("api/file/delete")
    Observable<RootResponse> deleteFile(@Query("id") int id);

    /**
     * Takes a raw RequestBody that the caller builds.
     */
    @POST("api/family/file/name/update")
    Observable<BaseResponse> updateFileName(@Body RequestBody body);

    // ledger

    @POST("api/tz/search")
    Observable<SearchTZBean> searchTZ(@Body RequestSearchTZ request);

    /**
     * Deletes one ledger entry; the id goes in the query string.
     */
    @POST("api/tz/delete")
    Observable<BaseResponse2> deleteTZ(@Query("id") int id);

    /**
     * Shares RequestTZBean with updateTZ; which method is called decides between add and update.
     */
    @POST("api/tz/add")
    Observable<BaseResponse2> addTZ(@Body RequestTZBean request);

    @POST("api/tz/update")
    Observable<BaseResponse2> updateTZ(@Body RequestTZBean request);

    /**
     * The first step of the firm picker. Companies come back here, then stores by firmId, then
     * users by storeId.
     */
    @POST("api/firm/list")
    Observable<FindFirmBean> findFirm(@Query("size") int size);

    /**
     * Lists the stores of one company, chosen by firmId.
     */
    @POST("api/store/list")
    Observable<FindStoreBean> findStore(@Query("firmId") int firmId);

    /**
     * Lists the users of one store, chosen by storeId.
     */
    @POST("api/user/list")
    Observable<FindUserBean> findUser(@Query("storeId") int storeId);

    /**
     * accountNo is an int here, but Row and loadPlanList treat it as a String, so callers must
     * convert it.
     */
    @POST("api/tz/rooms")
    Observable<FindRoomBean> findRoom(@Query("accountNo") int accountNo);

    /**
     * Sends the whole FindRoomBeanBody as the JSON body.
     */
    @POST("api/tz/details")
    Observable<FindDetailsListBean> findDetailsList(@Body FindRoomBeanBody room);

    /**
     * Sends the edited facility list and the rooms it applies to in one request.
     */
    @POST("api/tz/details/update")
    Observable<BaseResponse2> updateDetailsList(@Body RequestUpdateDetailsList request);

    // house plans

    @POST("api/plan/list")
    Observable<PlanListBean> loadPlanList(@Query("accountNo") String accountNo);

    /**
     * Posts the whole Plan, so every field Gson writes from it, houseChart included, goes to the
     * server.
     */
    @POST("api/plan/update")
    Observable<BaseResponse2> submitPlan(@Body Plan plan);

    /**
     * planId and show both go in the query string.
     */
    @POST("api/plan/show")
    Observable<BaseResponse2> switchShow(@Query("planId") int planId, @Query("show") int show);

    // agency contracts

    @POST("api/agency/search")
    Observable<SearchAgencyBean> searchAgency(@Body RequestSearchAgency request);

    /**
     * Deletes one agency contract by id, sent in the query like the other deletes.
     */
    @POST("api/agency/delete")
    Observable<BaseResponse2> deleteAgency(@Query("id") int id);

    /**
     * Loads one agency contract's details by id.
     */
    @POST("api/agency/details")
    Observable<AgencyContractDetails> loadDetails(@Query("id") int id);

    /** step: broker, shopowner, manager or audit. */
    @POST("api/agency/check/{step}")
    Observable<BaseResponse2> checkAgency(@Path("step") String step, @Body ContractCheckRequest request);

    /**
     * Both dates go in the query as plain strings, so the caller must send them in the format the
     * server expects.
     */
    @POST("api/contract/years")
    Observable<ContractYearBean> getYearList(@Query("startTime") String startTime, @Query("endTime") String endTime);

    /**
     * Lease contracts also keep their agreements as AgencyPaymentAgreement, so either kind of
     * agreement fits this call.
     */
    @POST("api/contract/cost")
    Observable<CostDetailsBean> getCostDetails(@Body AgencyPaymentAgreement agreement);

    /**
     * Takes the same RequestContractBean body type as updateAgencyContract.
     */
    @POST("api/agency/add")
    Observable<BaseResponse2> addAgencyContract(@Body RequestContractBean request);

    /**
     * Same body type as add; agencyId picks which contract changes.
     */
    @POST("api/agency/update")
    Observable<BaseResponse2> updateAgencyContract(@Body RequestContractBean request);

    // intermediary contracts

    @POST("api/intermediary/search")
    Observable<SearchIntermediaryBean> searchIntermediary(@Body RequestSearchIntermediary request);

    /**
     * Deletes one intermediary contract by id, sent in the query.
     */
    @POST("api/intermediary/delete")
    Observable<BaseResponse2> deleteIntermediary(@Query("id") int id);

    /**
     * Loads one intermediary contract's details by id.
     */
    @POST("api/intermediary/details")
    Observable<IntermediaryDetailsBean> getIntermediaryDetails(@Query("id") int id);

    /**
     * Takes no parameters at all.
     */
    @POST("api/facility/list")
    Observable<FacilityListBean> getFacilityList();

    /**
     * Unlike the agency and lease adds, the reply is read as BaseResponse, not BaseResponse2.
     */
    @POST("api/intermediary/add")
    Observable<BaseResponse> addIntermediaryContract(@Body RequestIntermediary request);

    /**
     * Takes the same RequestIntermediary body as add and also replies as BaseResponse.
     */
    @POST("api/intermediary/update")
    Observable<BaseResponse> updateIntermediaryContract(@Body RequestIntermediary request);

    // lease contracts

    @POST("api/lease/search")
    Observable<SearchLeaseBean> searchLease(@Body RequestSearchLease request);

    /**
     * Deletes one lease contract by id, sent in the query.
     */
    @POST("api/lease/delete")
    Observable<BaseResponse2> deleteLease(@Query("id") int id);

    /**
     * Loads one lease contract's details by id.
     */
    @POST("api/lease/details")
    Observable<LeaseContractDetails> getLeaseContractDetails(@Query("id") int id);

    /** step: broker, shopowner, manager or audit. */
    @POST("api/lease/check/{step}")
    Observable<BaseResponse2> checkLease(@Path("step") String step, @Body ContractCheckRequest request);

    /**
     * The page and filters go in the JSON body, not the query string.
     */
    @POST("api/lease/cost/search")
    Observable<LeaseCostDetailsBean> getLeaseCostDetails(@Body RequestLeaseCostDetails request);

    /**
     * Takes the same RequestLeaseContractBean body type as updateLeaseContract.
     */
    @POST("api/lease/add")
    Observable<BaseResponse2> addLeaseContract(@Body RequestLeaseContractBean request);

    /**
     * Same body type as add; leaseId picks which lease changes.
     */
    @POST("api/lease/update")
    Observable<BaseResponse2> updateLeaseContract(@Body RequestLeaseContractBean request);

    // deposits

    @POST("api/deposit/search")
    Observable<DepositBean> searchDeposit(@Body RequestSearchDeposit request);

    /**
     * state and id both go in the query. The reply reuses DepositBean, the same type the deposit
     * search returns.
     */
    @POST("api/deposit/breach")
    Observable<DepositBean> changeDepositState(@Query("state") int state, @Query("id") int id);

    /**
     * The reply is read as DepositBean, like the search, rather than BaseResponse2.
     */
    @POST("api/deposit/delete")
    Observable<DepositBean> deleteDeposit(@Query("id") int id);

    /**
     * Takes the same RequestAddDeposit body as updateDeposit.
     */
    @POST("api/deposit/add")
    Observable<BaseResponse2> addDeposit(@Body RequestAddDeposit request);

    /**
     * Same body type as add; its id field picks which deposit changes.
     */
    @POST("api/deposit/update")
    Observable<BaseResponse2> updateDeposit(@Body RequestAddDeposit request);

    // customers

    @POST("api/member/query")
    Observable<ContractFinUser> queryUser(@Body RequestFinUserBean request);

    /**
     * Pages through customers; paging starts at page 1 in SearchUserRequest.
     */
    @POST("api/member/search")
    Observable<SearchUserBean> searchUser(@Body SearchUserRequest request);

    /**
     * Both memberId and password are sent as query parameters.
     */
    @POST("api/member/password")
    Observable<BaseResponse2> updatePassword(@Query("memberId") int memberId, @Query("password") String password);

    /**
     * Deletes a customer by memberId, not by a generic id.
     */
    @POST("api/member/delete")
    Observable<BaseResponse2> deleteUser(@Query("memberId") int memberId);

    /**
     * Takes the same AddUserRequest body as updateUser.
     */
    @POST("api/member/add")
    Observable<BaseResponse2> addUser(@Body AddUserRequest request);

    /**
     * Same body type as addUser; memberId identifies the customer to change.
     */
    @POST("api/member/update")
    Observable<BaseResponse2> updateUser(@Body AddUserRequest request);

    /**
     * Filters and paging travel in the BrowsingHistoryRequest body.
     */
    @POST("api/member/history")
    Observable<BrowsingHistoryInfo> getBrowsingHistory(@Body BrowsingHistoryRequest request);

    // repairs and complaints

    @POST("api/repair/search")
    Observable<SearchDepositBean> searchRepair(@Body RequestSearchDeposit request);

    /**
     * The reply type is LeaseCostDetailsBean, the same type the rent payment search returns.
     */
    @POST("api/repair/status")
    Observable<LeaseCostDetailsBean> updateRepairStatus(@Body RequestUpdateStatusDeposit request);

    /**
     * The reply type is also LeaseCostDetailsBean, shared with the rent payment search.
     */
    @POST("api/repair/dispatch")
    Observable<LeaseCostDetailsBean> dispatchRepairUser(@Body RequestDispatchRepairUser request);

    /**
     * RequestComplaint carries only the page, as a string.
     */
    @POST("api/complaint/list")
    Observable<ComplaintBean> getComplaintList(@Body RequestComplaint request);

    /**
     * Loads one complaint's details by id, sent in the query.
     */
    @POST("api/complaint/details")
    Observable<ComplaintDetailBean> getComplaintDetail(@Query("id") int id);

    /**
     * Posts ComplaintDetailBean.BodyBean, the type nested inside getComplaintDetail's reply type.
     */
    @POST("api/complaint/reply")
    Observable<BaseResponse2> replyComplaint(@Body ComplaintDetailBean.BodyBean complaint);
}
