/*
 * Shows a form for creating or editing one Row record: the user picks a type and a cascading
 * company, store, sub-store and broker chain, then submits it through AddTZPresenter. initData
 * reads an optional Row from the intent, which turns on edit mode (mInit), and starts the cascade
 * with a firm request. Each response that arrives in onDataLoadSucc fills one spinner and requests
 * the next level, and in edit mode it also preselects the entry that matches the stored Row.
 * Address ids and text reach mRow through the UpdateAddressSuccessEvent subscriber. The submit
 * button copies them, together with the spinner positions, into a RequestTZBean.
 */
package com.dorvotro.tyjr.ui.activity

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.FindFirmBean
import com.dorvotro.tyjr.bean.FindStoreBean
import com.dorvotro.tyjr.bean.FindUserBean
import com.dorvotro.tyjr.bean.Firm
import com.dorvotro.tyjr.bean.Broker
import com.dorvotro.tyjr.bean.Row
import com.dorvotro.tyjr.bean.Store
import com.dorvotro.tyjr.bean.event.UpdateAddressEvent
import com.dorvotro.tyjr.bean.event.UpdateAddressSuccessEvent
import com.dorvotro.tyjr.bean.event.UpdateTZData
import com.dorvotro.tyjr.bean.request.RequestTZBean
import com.dorvotro.tyjr.fragment.HomePagerFragment
import com.dorvotro.tyjr.mvp.contract.AddTZContract
import com.dorvotro.tyjr.mvp.presenter.AddTZPresenter
import com.wujia.lib_common.network.BaseResponse2
import com.wujia.lib_common.data.network.exception.ApiException
import kotlinx.android.synthetic.main.activity_tz_details.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the View of AddTZContract. The presenter reports each result to onDataLoadSucc with a
 * request code, and the position fields below hold the current selection at every level of the
 * cascade.
 */
class TZDetailsActivity : BaseMvpActivity<AddTZPresenter>(), AddTZContract.View {

    override val layout: Int
        get() = R.layout.activity_tz_details

    override fun initData(savedInstanceState: Bundle?) {
        replaceFragment(
            HomePagerFragment(),
            R.id.top_fragment
        )
        if (intent.extras != null) {
            mRow = intent.getParcelableExtra<Parcelable>("data") as Row
        }
        // This firm request starts the chain that onDataLoadSucc continues level by level, so the
        // company, store and broker spinners stay empty until it answers.
        mPresenter?.findFirm(10000)
        // The order of these names is meaningful: the stored type is 1-based in this order, so
        // index 0 is type "1".
        val typeNames = listOf<String>("业主", "代理", "居间", "买卖", "其他", "未知")
        spinner_type.attachDataSource(typeNames)
        // A Row passed under the "data" extra means an existing record is being edited. Without
        // extras mRow stays null until the else branch gives it a fresh Row, so the address event
        // handler always has an object to write into.
        if (mRow != null) {
            setTitleBar("修改台账")
            mInit = true
            storeNumber.setText(mRow?.storeNo)
            if (!TextUtils.isEmpty(mRow?.type)) {
                // Converts the stored 1-based type to a spinner index, for example type "3" gives
                // index 2. Submit adds the 1 back.
                spinner_type.selectedIndex = mRow?.type?.toInt()!! - 1
                mTypePos = spinner_type.selectedIndex
            }
        } else {
            setTitleBar("台账详情")
            mInit = false
            mRow = Row()
            // Broadcasts an address-success event with all ten fields empty for the new record.
            EventBus.getDefault().post(UpdateAddressSuccessEvent("", "", "", "", "", "", "", "", "", ""))
        }
        spinner_type.setOnSpinnerItemSelectedListener { parent, view, position, id ->
            mTypePos = position
        }
        btn_cancel.setOnClickListener {
            finish()
        }
        // Validation runs in two steps. An empty store number stops the handler at once, and any
        // empty company, store, sub-store or broker spinner text only shows a toast, so no request
        // is built.
        btn_submit.setOnClickListener {
            var requestTZBean = RequestTZBean()
            if (TextUtils.isEmpty(storeNumber.text)){
                showToast("请输入店内编号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(spinner_firm.text) || TextUtils.isEmpty(spinner_store.text) || TextUtils.isEmpty(spinner_store_1.text) || TextUtils.isEmpty(spinner_user.text)){
                showToast("请选择正确的公司-门店-经纪人")
            }else{
                requestTZBean.storeNo = storeNumber.text.toString()
                mRow?.let { requestTZBean.address = it.address }
                // Stores both store levels in one dotted string, for example parent store 12 with
                // child 7 gives "12.7". The edit-mode preselection in onDataLoadSucc splits it
                // back on the dot.
                requestTZBean.storeId = "${mStoreList.get(mStorePos).id}.${mStoreList.get(mStorePos).children.get(mStorePos2).id}"
                requestTZBean.companyId = mUserList.get(mUserPos).companyId
                requestTZBean.masterBroker = mUserList.get(mUserPos).name
                requestTZBean.type = "${mTypePos+1}"
                requestTZBean.status = 1
                // These ids come from mRow, which onMessageEvent fills from the address picker
                // event, so they must have been set before submit.
                requestTZBean.buildingId = mRow?.buildingId!!
                requestTZBean.edificeId = mRow?.edificeId!!
                requestTZBean.unitId = mRow?.unitId!!
                requestTZBean.flowerId = mRow?.flowerId!!
                requestTZBean.familyId = mRow?.familyId!!
                // A new record is added. An edit also needs the existing accountNo so the update
                // targets that record.
                if (!mInit){
                    mPresenter?.addTZ(requestTZBean)
                }else{
                    requestTZBean.accountNo = mRow?.accountNo!!
                    mPresenter?.updateTZ(requestTZBean)
                }
            }


        }
    }

    /**
     * Each index points into the matching list below and is reset to 0 whenever that list is
     * reloaded.
     */
    var mUserPos = 0  // 当前选择的经济人
    var mStorePos = 0  // 当前选择的门店
    /**
     * Index into the children of the store at mStorePos, not into mStoreList itself.
     */
    var mStorePos2 = 0  // 当前选择的门店
    var mFirmPos = 0  // 当前选择的公司
    var mTypePos = 0  // 当前选择的类型
    /**
     * Makes sure the UpdateAddressEvent in onDataLoadSucc is posted only once, on the first
     * successful response.
     */
    var mIsUpdate = false
    /**
     * True in edit mode. It decides whether responses preselect stored values and whether submit
     * adds or updates.
     */
    var mInit = false
    private var mRow: Row? = null
    val mFirmList = mutableListOf<Firm>()//公司
    val mStoreList = mutableListOf<Store>()//门店
    val mUserList = mutableListOf<Broker>()//经济人


    /**
     * Copies the picked address ids into mRow and builds the display address from the five name
     * parts joined by "-". Any empty part becomes "所有项", for example parts "A", "", "B", "C", "D"
     * give "A-所有项-B-C-D".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UpdateAddressSuccessEvent) {
        mRow?.buildingId = event.id_1
        mRow?.edificeId = event.id_2.toString()
        mRow?.unitId = event.id_3.toString()
        mRow?.flowerId = event.id_4.toString()
        mRow?.familyId = event.id_5.toString()

        mRow?.address =
            "${if (TextUtils.isEmpty(event.str1)) "所有项" else event.str1}-${if (TextUtils.isEmpty(event.str2)) "所有项" else event.str2}-${if (TextUtils.isEmpty(
                    event.str3
                )) "所有项" else event.str3}-${if (TextUtils.isEmpty(event.str4)) "所有项" else event.str4}-${if (TextUtils.isEmpty(
                    event.str5
                )) "所有项" else event.str5}"
    }

    override fun createPresenter(): AddTZPresenter? = AddTZPresenter()

    /**
     * Sends each response to a branch chosen by requestCode: 2 for firms, 3 for stores, 4 for
     * brokers, and 5 or 6 for a save result. Each list branch resets its position, refills its
     * spinner and, except for brokers, requests the next level for the current selection.
     */
    override fun onDataLoadSucc(requestCode: Int, data: Any) {
        // Before any branch runs, the first successful response pushes mRow's current address ids
        // and names out as an UpdateAddressEvent.
        if (!mIsUpdate) {
            mRow?.let {
                EventBus.getDefault()
                    .post(
                        UpdateAddressEvent(
                            it.buildingId,
                            it.edificeId,
                            it.unitId,
                            it.flowerId,
                            it.familyId,
                            it.buildingName,
                            it.edificeName,
                            it.unitName,
                            it.flowerName,
                            it.familyName
                        )
                    )
            }
            mIsUpdate = true
        }
        when (requestCode) {
            2 -> {
                val bean = data as FindFirmBean
                mFirmList.clear()
                mFirmPos = 0
                mFirmList.addAll(bean.body)
                var listName = mutableListOf<String>()
                mFirmList.forEach {
                    listName.add(it.name)
                }
                spinner_firm.attachDataSource(listName)
                // Picking a company fetches its stores. The position is stored after the request
                // is sent.
                spinner_firm.setOnSpinnerItemSelectedListener { parent, view, position, id ->
                    mPresenter?.findStore(mFirmList.get(position).id)
                    mFirmPos = position
                    log("点击${mFirmList.get(position).name}")
                }

                // In edit mode, preselects the company whose id equals the record's companyId. The
                // labelled return stops at the first match, and with no match the position stays
                // 0.
                if (mInit){
                    val mCompanyId = mRow?.companyId!!
                    run loop@{
                        mFirmList.forEachIndexed { index, firm ->
                            if (firm.id ==mCompanyId){
                                spinner_firm.selectedIndex = index
                                mFirmPos = index  // 当前选择的公司
                                return@loop
                            }
                        }
                    }
                }
                // Requests the stores of the selected or default company. getOrNull skips the
                // request when the firm list is empty.
                mFirmList.getOrNull(mFirmPos)?.let {
                    mPresenter?.findStore(it.id)
                }
            }
            3 -> {
                val bean = data as FindStoreBean
                mStoreList.clear()
                mStorePos = 0
                mStorePos2 = 0
                mStoreList.addAll(bean.body)
                var listStore = mutableListOf<String>()
                mStoreList.forEach {
                    listStore.add(it.name)
                }
                spinner_store.attachDataSource(listStore)
                // With no stores, the broker spinner text is cleared so the submit check rejects
                // the stale broker choice.
                if (listStore.size == 0) {
                    spinner_user.text = ""
                }
                // Picking a store rebuilds the sub-store spinner from that store's children, then
                // fetches brokers for the first child if one exists.
                spinner_store.setOnSpinnerItemSelectedListener { parent, view, position, id ->
                    mStorePos = position
                    log("点击${mStoreList.get(position).name}")
                    var listStore = mutableListOf<String>()
                    mStoreList.get(position).children.forEach {
                        listStore.add(it.name)
                    }
                    spinner_store_1.attachDataSource(listStore)
                    if (listStore.size == 0) {
                        spinner_user.text = ""
                    }
                    // the reloaded list starts at its first entry
                    mStorePos2 = 0
                    if (mStoreList.get(mStorePos).children.getOrNull(mStorePos2) != null) {
                        mPresenter?.findUser(mStoreList.get(mStorePos).children.get(mStorePos2).id)
                    }
                }
                if (mInit){
                    // The first dotted part of the stored storeId is the parent store id, for
                    // example "12.7" gives 12.
                    val mStoreIds = mRow?.storeId?.split(".")
                    val storeId = mStoreIds!![0].toInt()
                    run loop@{
                        mStoreList.forEachIndexed { index, store ->
                            if (store.id ==storeId){
                                spinner_store.selectedIndex = index
                                mStorePos = index  // 当前选择的门店
                                return@loop
                            }
                        }
                    }

                }
                // Fills the sub-store spinner for the store chosen above, which may be the
                // preselected one.
                listStore = mutableListOf<String>()
                mStoreList.getOrNull(mStorePos)?.children?.forEach {
                    listStore.add(it.name)
                }
                spinner_store_1.attachDataSource(listStore)
                if (listStore.size == 0) {
                    spinner_user.text = ""
                }
                spinner_store_1.setOnSpinnerItemSelectedListener { parent, view, position, id ->
                    mPresenter?.findUser(mStoreList.get(mStorePos).children.get(position).id)
                    mStorePos2 = position
                    log("点击${mStoreList.get(mStorePos).children.get(position).name}")
                }

                if (mInit){
                    val mStoreIds = mRow?.storeId?.split(".")
                    // The second dotted part is the sub-store id, and it is searched only among
                    // the children of the store just chosen.
                    val childStoreId = mStoreIds!![1].toInt()
                    run loop@{
                        mStoreList.getOrNull(mStorePos)?.children?.forEachIndexed { index, store ->
                            if (store.id ==childStoreId){
                                spinner_store_1.selectedIndex = index
                                mStorePos2 = index  // 当前选择的门店
                                return@loop
                            }
                        }
                    }

                }
                // Requests brokers only when the chosen store really has a child at mStorePos2.
                if (mStoreList.getOrNull(mStorePos)?.children?.getOrNull(mStorePos2) != null) {
                    mPresenter?.findUser(mStoreList.get(mStorePos).children.get(mStorePos2).id)
                }
            }
            4 -> {
                val bean = data as FindUserBean
                mUserPos = 0
                mUserList.clear()
                // Brokers who have not left come first and those who have left follow. With 3
                // not-left and 2 left, the left ones sit at indexes 3 and 4, which is how mUserPos
                // maps back.
                bean.body.notLeave.forEach {
                    mUserList.add(it)
                }
                bean.body.leave.forEach {
                    mUserList.add(it)
                }
                var listUser = mutableListOf<String>()
                mUserList.forEachIndexed { index, notLeave ->
                    listUser.add(notLeave.name)
                }
                spinner_user.attachDataSource(listUser)
                if (listUser.size == 0) {
                    spinner_user.text = ""
                }

                spinner_user.setOnSpinnerItemSelectedListener { parent, view, position, id ->
                    mUserPos = position                }

                // Matches the stored masterBroker by name, and the first match wins. The plain
                // return leaves onDataLoadSucc itself, which is harmless because nothing follows.
                if (mInit){
                    val masterBroker = "${mRow?.masterBroker}"
                    mUserList.forEachIndexed { index, notLeave ->
                        if (notLeave.name==masterBroker){
                            spinner_user.selectedIndex = index
                            mUserPos = index  // 当前选择的经济人
                            return
                        }
                    }

                }
            }
            // Both save results show the server message if there is one, close the screen and post
            // UpdateTZData to its subscribers.
            5,
            6 -> {
                var response = data as BaseResponse2
                response.msg?.let {
                    showToast(it)
                }
                finish()
                EventBus.getDefault().post(UpdateTZData())
            }
        }
    }

    /**
     * Failed requests get no handling here. Messages reach the user only through showErrorMsg.
     */
    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {
    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

}
