/*
 * Collects the fields of an agency contract for one rental unit and sends them to the server. It
 * works either as a new contract built from a Row passed in the intent, or as an edit of an
 * existing contract loaded by id. All screen input is written straight into one
 * RequestContractBean, while paymentAgreements holds one agreement per contract year for the list
 * adapter. Picking both dates requests the year list and computes the length in years, months and
 * days. Submitting validates the input and asks for cost details per agreement; only when the
 * replies for every year are in does onDataLoadSucc send the add or update call.
 */
package com.dorvotro.tyjr.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.TimeUtils
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.AddAgencyYearListAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.AgencyContractDetails
import com.dorvotro.tyjr.bean.AgencyPaymentAgreement
import com.dorvotro.tyjr.bean.ContractUser
import com.dorvotro.tyjr.bean.ContractYearBean
import com.dorvotro.tyjr.bean.CostDetailsBean
import com.dorvotro.tyjr.bean.Row
import com.dorvotro.tyjr.bean.request.RequestContractBean
import com.dorvotro.tyjr.weight.MyRadioGroup

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.dorvotro.tyjr.mvp.contract.ContractContract
import com.dorvotro.tyjr.mvp.presenter.ContractPresenter
import com.dorvotro.tyjr.utils.AmountInputFilter
import com.dorvotro.tyjr.utils.AmountTextUtils
import com.dorvotro.tyjr.utils.IdUtils
import com.wujia.lib_common.data.network.exception.ApiException
import com.wujia.lib_common.network.BaseResponse2

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddAgencyContractActivity : BaseMvpActivity<ContractPresenter>(), ContractContract.View {

    /**
     * Set in initData before initViewAndData and initAdapter run. It decides whether row fields
     * are copied into the request, whether edit fields are prefilled, and whether a cost-details
     * reply replaces the agreement or only its cost list.
     */
    private var isUpdate = false
    private var row: Row? = null

    private var adapter: AddAgencyYearListAdapter? = null
    /**
     * The one request object that every field, picker and reply writes into, and that is sent on
     * submit.
     */
    private var request = RequestContractBean()
    /**
     * Shared by reference with the adapter. Replies with codes 4 and 7 clear and refill it in
     * place, and sendData moves these same objects into the request.
     */
    private var paymentAgreements: MutableList<AgencyPaymentAgreement> = ArrayList()
    private var name = ""
    /**
     * Pattern for every date shown, parsed, compared and sent, including signTime.
     */
    private var format = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Set from the contract type radio group; on submit, false makes the contract number required.
     */
    private var isElectronicContract: Boolean? = false
    /**
     * Stays -1 when no contract id is passed, which selects new-contract mode.
     */
    private var id = -1

    /**
     * Runs after either picker sets a date and does nothing until both are set. The length is
     * measured to the day after the end date so the end day itself counts. For example, a start
     * and end on the same day give 0 years, 0 months and 1 day.
     */
    private fun fillDateListData() {
        if (TextUtils.isEmpty(request.startTime) || TextUtils.isEmpty(request.endTime)) {
            return
        }
        mPresenter?.getYearList(request.startTime, request.endTime)
        val end = GregorianCalendar()
        end.time = TimeUtils.string2Date(request.endTime, format)
        end.add(GregorianCalendar.DATE, 1)
        val start = TimeUtils.string2Date(request.startTime, format)
        getYearMonthDay(start, end.time)
    }

    /**
     * Called last in initData, so the adapter receives the final isUpdate value. Because the
     * adapter shares paymentAgreements, later refills only need setNewData.
     */
    private fun initAdapter() {
        adapter = AddAgencyYearListAdapter(this, paymentAgreements, isUpdate)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.agency_contract_recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.agency_contract_recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.agency_contract_recyclerView).isNestedScrollingEnabled = false
    }

    /**
     * Binds every input on the screen to request and, for a new contract, copies the unit's data
     * from row. It does nothing when no row was passed. In update mode it runs a second time after
     * the details reply; that second run is what puts the loaded values into the edit fields,
     * since initEdit only prefills in update mode.
     */
    private fun initViewAndData() {
        row?.let { it ->
            findViewById<TextView>(R.id.agency_contract_address).text = it.address
            // A valid pick sets the label and request.startTime, then recomputes the year list and
            // the length; a rejected pick leaves both untouched.
            val startPicker = TimePickerBuilder(this,
                OnTimeSelectListener { date, v ->
                    val str = TimeUtils.date2String(date, format)
                    // The same check as the end picker's, from the start side.
                    if (!TextUtils.isEmpty(request.endTime) && TimeUtils.string2Date(str, format).time > TimeUtils.string2Date(request.endTime, format).time) {
                        showToast("结束时间不能小于开始时间")
                        return@OnTimeSelectListener
                    }
                    findViewById<TextView>(R.id.agency_contract_startTime).text = str
                    request.startTime = str
                    fillDateListData()
                }).setCancelText("取消").setSubmitText("确认").build()
            findViewById<TextView>(R.id.agency_contract_startTime).setOnClickListener { startPicker.show() }

            val endPicker = TimePickerBuilder(this,
                OnTimeSelectListener { date, v ->

                    val str = TimeUtils.date2String(date, format)

                    if (!TextUtils.isEmpty(request.startTime)) {
                        // Both dates are parsed at day precision, so an end date equal to the
                        // start date is accepted. The start picker refuses a start after the end.
                        if (TimeUtils.string2Date(
                                str,
                                format
                            ).time < TimeUtils.string2Date(
                                request.startTime,
                                format
                            ).time
                        ) {
                            showToast("结束时间不能小于开始时间")
                            return@OnTimeSelectListener
                        }
                    }

                    findViewById<TextView>(R.id.agency_contract_endTime).text = str
                    request.endTime = str
                    fillDateListData()
                }).setCancelText("取消").setSubmitText("确认").build()
            findViewById<TextView>(R.id.agency_contract_endTime).setOnClickListener { endPicker.show() }

            // Each amount field writes its parsed value into request on every change. An emptied
            // field stores 0.0 rather than keeping the previous value.
            initEdit(
                request.rentPric,
                findViewById<EditText>(R.id.agency_contract_rentPric),
                object : PlanDetailsActivity.UpdateText {
                    override fun update(text: String) {
                        if (!TextUtils.isEmpty(text)) {
                            request.rentPric = text.toDouble()
                        } else {
                            request.rentPric = 0.0
                        }
                    }
                }
            )
            initEdit(
                request.hygienePric,
                findViewById<EditText>(R.id.agency_contract_hygienePric),
                object : PlanDetailsActivity.UpdateText {
                    override fun update(text: String) {
                        if (!TextUtils.isEmpty(text)) {
                            request.hygienePric = text.toDouble()
                        } else {
                            request.hygienePric = 0.0
                        }
                    }
                }
            )
            initEdit(
                request.managePric,
                findViewById<EditText>(R.id.agency_contract_managePric),
                object : PlanDetailsActivity.UpdateText {
                    override fun update(text: String) {
                        if (!TextUtils.isEmpty(text)) {
                            request.managePric = text.toDouble()
                        } else {
                            request.managePric = 0.0
                        }
                    }
                }
            )
            initEdit(
                request.heatingPric,
                findViewById<EditText>(R.id.agency_contract_heatingPric),
                object : PlanDetailsActivity.UpdateText {
                    override fun update(text: String) {
                        if (!TextUtils.isEmpty(text)) {
                            request.heatingPric = text.toDouble()
                        } else {
                            request.heatingPric = 0.0
                        }
                    }
                }
            )
            initEdit(
                request.servicePric,
                findViewById<EditText>(R.id.agency_contract_servicePric),
                object : PlanDetailsActivity.UpdateText {
                    override fun update(text: String) {
                        if (!TextUtils.isEmpty(text)) {
                            request.servicePric = text.toDouble()
                        } else {
                            request.servicePric = 0.0
                        }
                    }
                }
            )
            initEdit(
                request.otherPric,
                findViewById<EditText>(R.id.agency_contract_otherPric),
                object : PlanDetailsActivity.UpdateText {
                    override fun update(text: String) {
                        if (!TextUtils.isEmpty(text)) {
                            request.otherPric = text.toDouble()
                        } else {
                            request.otherPric = 0.0
                        }
                    }
                }
            )

            // rentBranch goes through the same amount overload, so it is filtered and corrected
            // like a price.
            initEdit(
                request.rentBranch,
                findViewById<EditText>(R.id.agency_contract_rentBranch),
                object : PlanDetailsActivity.UpdateText {
                    override fun update(text: String) {
                        if (!TextUtils.isEmpty(text)) {
                            request.rentBranch = text.toDouble()
                        } else {
                            request.rentBranch = 0.0
                        }
                    }
                }
            )
            // period is passed as text to the plain overload and parsed with toInt, with an empty
            // field mapped to 0.
            initEdit(
                request.period.toString(),
                findViewById<EditText>(R.id.agency_contract_period),
                object : PlanDetailsActivity.UpdateText {
                    override fun update(text: String) {
                        if (!TextUtils.isEmpty(text)) {
                            request.period = text.toInt()
                        } else {
                            request.period = 0
                        }
                    }
                }
            )
            // The contract number stays a string. An emptied field stores an empty string, which
            // the submit check then treats as missing for paper contracts.
            initEdit(
                request.agencyNo.toString(),
                findViewById<EditText>(R.id.agency_contract_contractNumber),
                object : PlanDetailsActivity.UpdateText {
                    override fun update(text: String) {
                        if (!TextUtils.isEmpty(text)) {
                            request.agencyNo = text
                        } else {
                            request.agencyNo = ""
                        }
                    }
                }
            )
            // Only the two known button ids change signType; any other id leaves it as it was.
            findViewById<RadioGroup>(R.id.agency_contract_RadioGroup).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    when (checkedId) {
                        R.id.agency_contract_signType0 -> request.signType = 0
                        R.id.agency_contract_signType1 -> request.signType = 1
                    }
                }
            })

            // Shows the loaded or default value. Any signType other than 0 selects the second
            // button.
            if (request.signType == 0) {
                findViewById<RadioGroup>(R.id.agency_contract_RadioGroup).check(R.id.agency_contract_signType0)
            } else {
                findViewById<RadioGroup>(R.id.agency_contract_RadioGroup).check(R.id.agency_contract_signType1)
            }

            // The mapping is crossed: the first button stores contractType 1 and marks the
            // contract electronic, while the second stores 0 and marks it paper.
            findViewById<MyRadioGroup>(R.id.agency_contract_contract_RadioGroup).setOnCheckedChangeListener(object : MyRadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(myRadioGroup: MyRadioGroup?, i: Int) {
                    when (i) {
                        R.id.agency_contract_contractType0 -> {
                            isElectronicContract = true
                            request.contractType = 1
                        }
                        R.id.agency_contract_contractType1 -> {
                            isElectronicContract = false
                            request.contractType = 0
                        }
                    }
                }
            })
            // isElectronicContract is also set here directly, so it matches contractType even if
            // checking the button does not call the listener.
            if (request.contractType == 1) {
                isElectronicContract = true
                findViewById<MyRadioGroup>(R.id.agency_contract_contract_RadioGroup).check(R.id.agency_contract_contractType0)
            } else {
                isElectronicContract = false
                findViewById<MyRadioGroup>(R.id.agency_contract_contract_RadioGroup).check(R.id.agency_contract_contractType1)
            }
            // The chosen customer is not returned as an activity result; it comes back through
            // onMessageEvent.
            findViewById<Button>(R.id.agency_contract_Btn_selectUser).setOnClickListener {
                toActivity(SelectUserActivity::class.java)
            }

            // Only a new contract takes unit, store, company and broker data from row; in update
            // mode these come from the details reply instead. The sign time is today's date in the
            // yyyy-MM-dd pattern.
            if (!isUpdate) {
                request.accountNo = it.accountNo
                request.storeNo = it.storeNo
                request.buildingId = IdUtils.parseId(it.buildingId)
                request.edificeId = IdUtils.parseId(it.edificeId)
                request.edificeName = it.edificeName
                request.unitId = IdUtils.parseId(it.unitId)
                request.unitName = it.unitName
                request.flowerId = IdUtils.parseId(it.flowerId)
                request.flowerName = it.flowerName
                request.familyId = IdUtils.parseId(it.familyId)
                request.familyName = it.familyName
                request.address = it.address
                request.masterBroker = it.masterBroker
                request.slaveBroker = it.slaveBroker
                request.rentalWay = it.rentalWay
                request.lockType = it.lockType
                request.quality = it.quality
                request.companyName = it.companyName
                request.storeId = it.storeId
                request.storeName = it.storeName
                request.description = it.description
                request.companyId = it.companyId
                request.type = it.type
                request.status = it.status
                request.signTime = format.format(Date())

            }
        }
    }

    /**
     * Checks run in order and stop at the first failure: both dates, then a chosen customer, then
     * a positive rent for every year. The contract itself is not sent here. Each getCostDetails
     * reply is collected in onDataLoadSucc, which sends the contract once all have arrived.
     */
    private fun sendData() {
        if (TextUtils.isEmpty(request.startTime) || TextUtils.isEmpty(request.endTime)) {
            showToast("请选择合同开始日期和结束日期")
            return
        }
        // -1 is taken as no customer chosen; onMessageEvent or the details reply sets a real id.
        if (request.memberId == -1) {
            showToast("请选择客户")
            return
        }
        // Because forEach is inline, the return inside it leaves sendData itself, so a single year
        // with rent of 0 or below stops the whole submit. Example: rents of 1200, 0 and 1500 show
        // a toast for year 2 and nothing is sent.
        paymentAgreements.forEach {
            if (it.rent <= 0) {
                showToast("请输入第${it.years}年的租金")
                return
            }
        }
        // Each submit builds the list again, so a retry after a failed request sends each
        // agreement once. Each agreement's cost details are emptied first, so only the replies to
        // this submit complete the set and the contract is sent once.
        request.agencyPaymentAgreementRequests.clear()
        paymentAgreements.forEach {
            // The request list holds the same objects as paymentAgreements, so this also empties
            // the cost details on the objects the adapter shows.
            it.agencyCostDetailRequests = listOf()
            request.agencyPaymentAgreementRequests.add(it)
            mPresenter?.getCostDetails(it)
        }
    }

    /**
     * Order matters here. The mode is decided and the details load is started before
     * initViewAndData binds the inputs, and the adapter is created last so it gets the final
     * isUpdate.
     */
    override fun initData(bundle: Bundle?) {
        if (intent.extras != null) {
            row = intent.getParcelableExtra("data") as Row
            id = intent.getIntExtra("id", -1)
            if (id != -1) {
                setTitleBar("修改代理合同")
                // In update mode the address comes from its own extra and overrides the one
                // carried by the row, when it is given.
                row?.address = intent.getStringExtra("address") ?: row?.address
                mPresenter?.loadDetails(id)
                // The update-only section is shown only when editing an existing contract.
                findViewById<LinearLayout>(R.id.agency_contract_update_lin).visibility = View.VISIBLE
                isUpdate = true
            } else {
                setTitleBar("新增代理合同")
            }
        }

        initViewAndData()

        // The contract number is required only for paper contracts, and this check runs before the
        // checks in sendData.
        findViewById<Button>(R.id.agency_contract_submit).setOnClickListener {
            if (!isElectronicContract!! && TextUtils.isEmpty(request.agencyNo)) {
                showToast("请输入合同编号")
                return@setOnClickListener
            }
            sendData()
        }

        findViewById<Button>(R.id.agency_contract_cancel).setOnClickListener { finish() }

        initAdapter()
    }

    /**
     * Receives the customer picked in SelectUserActivity on the main thread. The name is stored as
     * both name and memberName, and the two labels are refreshed from request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(dataMessage: ContractUser) {
        request.memberId = dataMessage.memberId
        request.name = dataMessage.name
        request.memberName = dataMessage.name
        request.phoneNo = dataMessage.phoneNo
        request.gender = dataMessage.gender
        request.nation = dataMessage.nation
        request.identity = dataMessage.identity
        request.telephone = dataMessage.telephone
        request.classification = dataMessage.classification
        request.company = dataMessage.company
        request.classification = dataMessage.classification
        request.source = dataMessage.source
        findViewById<TextView>(R.id.agency_contract_user_name).text = request.name
        findViewById<TextView>(R.id.agency_contract_user_phoneNumber).text = request.phoneNo
    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun createPresenter(): ContractPresenter? {
        return ContractPresenter()
    }

    /**
     * Replies are told apart by requestCode. 4 carries the per-year list, 3 one agreement's cost
     * details, 0 a BaseResponse2 whose message is shown before the screen closes, and 7 the loaded
     * contract.
     */
    override fun onDataLoadSucc(requestCode: Int, obj: Any) {
        when (requestCode) {
            4 -> {
                val dataBean = obj as ContractYearBean
                // The list is cleared even when the body is null, but the adapter is handed the
                // new list only when a body is present.
                paymentAgreements.clear()
                dataBean.body?.let {
                    paymentAgreements.addAll(it)
                    adapter?.setNewData(paymentAgreements)
                }
            }
            3 -> {
                // Agreements are addressed by years - 1, so the request list must hold year 1 at
                // index 0, year 2 at index 1 and so on, in the order sendData built it.
                val costDetailsBean = obj as CostDetailsBean
                // For a new contract, the server's agreement replaces the local one before its
                // cost list is set. An edit keeps the local agreement and only attaches the cost
                // list.
                if (!isUpdate) {
                    request.agencyPaymentAgreementRequests[costDetailsBean.body.agencyPaymentAgreementVO.years - 1] =
                        costDetailsBean.body.agencyPaymentAgreementVO
                    request.agencyPaymentAgreementRequests[costDetailsBean.body.agencyPaymentAgreementVO.years - 1].agencyCostDetailRequests =
                        costDetailsBean.body.agencyCostDetailRequests
                } else {
                    request.agencyPaymentAgreementRequests[costDetailsBean.body.agencyPaymentAgreementVO.years - 1].agencyCostDetailRequests =
                        costDetailsBean.body.agencyCostDetailRequests
                }
                // The contract is sent only when every agreement has a non-empty cost list.
                // Replies may arrive in any order, and a reply with an empty list leaves its year
                // counted as missing. Example: with three years, the replies for years 2 and 1
                // only recompute firstPric, and the reply for year 3 triggers the send.
                var allDetailsIn = true
                request.agencyPaymentAgreementRequests.forEach {
                    if (it.agencyCostDetailRequests.isEmpty()) {
                        allDetailsIn = false
                    }
                }
                // firstPric is the sum of the six fee fields and is recomputed on every reply. For
                // example, rent 1000, hygiene 50 and management 30, with the rest 0, give 1080.
                request.firstPric =
                    request.rentPric + request.hygienePric + request.managePric + request.heatingPric + request.servicePric + request.otherPric
                if (allDetailsIn && !isUpdate) {
                    mPresenter?.addAgencyContract(request)
                } else if (allDetailsIn && isUpdate) {
                    mPresenter?.updateAgencyContract(request)
                }
            }
            0 -> {

                // The cast lets msg be read; the screen closes whether or not a message is
                // present.
                obj as BaseResponse2
                obj.msg?.let {
                    showToast(it)
                }
                finish()
            }
            7 -> {
                val contractDetails = obj as AgencyContractDetails
                // The loaded agreements replace the list shown by the adapter.
                paymentAgreements.clear()
                contractDetails.body?.agencyPaymentAgreementVOS?.let {
                    paymentAgreements.addAll(it)
                    adapter?.setNewData(paymentAgreements)
                }
               // Copies the stored contract into request so a later submit sends it as an update.
               // It also fills the read-only labels, including the stored year, month and day
               // length, which stay until a date is picked again.
               contractDetails.body?.let { requestContractBean ->
                    request.agencyId = requestContractBean.agencyId
                    request.accountNo = requestContractBean.accountNo
                    request.address = requestContractBean.address
                    request.masterBroker = requestContractBean.masterBroker
                    request.storeId = requestContractBean.storeId
                    request.storeName = requestContractBean.storeName
                    request.companyId = requestContractBean.companyId
                    request.status = requestContractBean.status

                    request.rentPric = requestContractBean.rentPric
                    request.hygienePric = requestContractBean.hygienePric
                    request.managePric = requestContractBean.managePric
                    request.heatingPric = requestContractBean.heatingPric
                    request.servicePric = requestContractBean.servicePric
                    request.otherPric = requestContractBean.otherPric
                    request.rentBranch = requestContractBean.rentBranch
                    request.period = requestContractBean.period
                    request.agencyNo = requestContractBean.agencyNo
                    request.contractType = requestContractBean.contractType
                    request.signType = requestContractBean.signType

                    request.startTime = requestContractBean.startTime
                    request.endTime = requestContractBean.endTime

                    request.agencySysNo = requestContractBean.agencySysNo
                    findViewById<TextView>(R.id.agency_contract_broker).text =
                        requestContractBean.masterBroker
                    findViewById<TextView>(R.id.agency_contract_startTime).text =
                        requestContractBean.startTime
                    findViewById<TextView>(R.id.agency_contract_endTime).text =
                        requestContractBean.endTime

                    findViewById<TextView>(R.id.agency_contract_tzNumber).text =
                        requestContractBean.accountNo
                    findViewById<EditText>(R.id.agency_contract_contractNumber).setText(requestContractBean.agencyNo)
                    request.year = requestContractBean.year
                    request.month = requestContractBean.month
                    request.day = requestContractBean.day
                    findViewById<TextView>(R.id.agency_contract_year).text =
                        requestContractBean.year.toString()
                    findViewById<TextView>(R.id.agency_contract_month).text =
                        requestContractBean.month.toString()
                    findViewById<TextView>(R.id.agency_contract_day).text =
                        requestContractBean.day.toString()

                    request.memberId = requestContractBean.memberInfo.memberId
                    request.name = requestContractBean.memberInfo.name
                    request.memberName = requestContractBean.memberInfo.name
                    request.phoneNo = requestContractBean.memberInfo.phoneNo
                    request.gender = requestContractBean.memberInfo.gender
                    request.nation = requestContractBean.memberInfo.nation
                    request.identity = requestContractBean.memberInfo.identity
                    request.telephone = requestContractBean.memberInfo.telephone
                    request.classification = requestContractBean.memberInfo.classification
                    request.company = requestContractBean.company
                    request.source = requestContractBean.memberInfo.source

                    findViewById<TextView>(R.id.agency_contract_user_name).text = request.name
                    findViewById<TextView>(R.id.agency_contract_user_phoneNumber).text =
                        request.phoneNo

                    // Runs the binding again now that isUpdate is true and the prices are set, so
                    // initEdit prefills the fields with the loaded values.
                    initViewAndData()
                }
            }
        }
    }

    /**
     * Only a failure with code 0 is handled here, by emptying the agreement list in request. Other
     * failures leave the state as it is and show nothing here.
     */
    override fun onDataLoadFailed(requestCode: Int, e: ApiException) {
        if (requestCode == 0) {
            request.agencyPaymentAgreementRequests.clear()
        }
    }

    override val layout: Int
        get() = R.layout.activity_add_agency_contract

    /**
     * This overload limits input with AmountInputFilter and prefills only when editing and the
     * stored value is non-zero, so a stored zero leaves the field empty.
     */
    private fun initEdit(
        defaultText: Double,
        editText: EditText?,
        updateText: PlanDetailsActivity.UpdateText
    ) {
        val filters = arrayOf(
            AmountInputFilter()
        )
        editText?.filters = filters
        // The text is set before the watcher is attached, so prefilling does not call updateText;
        // request already holds that value.
        if (isUpdate && defaultText != 0.0) {
            editText?.setText(defaultText.toString())
        }
        editText?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    //小数点后位数限制
                    AmountTextUtils.formatDecimal(it, s, 2)
                    //防止为空时开始输入就是小数点的问题
                    AmountTextUtils.removeInvalidDot(it, s)
                    //防止0输入过多，进行置零操作
                    AmountTextUtils.removeLeadingZeros(it, s)
                    // The callback runs on every change, after the three corrections above, and
                    // receives the current text of s.
                    updateText.update(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }
    }

    private fun initEdit(
        defaultText: String,
        editText: EditText?,
        updateText: PlanDetailsActivity.UpdateText
    ) {
        // Unlike the amount overload, this sets the text even for zero, so an unset period shows
        // "0". It serves the contract number too, so the text is kept as typed, with no amount
        // filter or corrections.
        if (isUpdate) {
            editText?.setText(defaultText)
        }
        editText?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Forwards the text on every change; the setText above happens before this
                    // watcher exists and so is not forwarded.
                    updateText.update(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }
    }

    /**
     * 通过开始结束日期求出时间差
     */
    private fun getYearMonthDay(start: Date, end: Date) {
        // Computes the whole years, months and days from start to end by subtracting calendar
        // fields and borrowing, then stores them in request and shows them. When end is before
        // start it returns without changes, leaving any earlier values in place.
        val startCalendar = Calendar.getInstance()
        //传入的时间
        startCalendar.time = start
        val oldYear = startCalendar[Calendar.YEAR]
        val oldMonth = startCalendar[Calendar.MONTH]
        val oldDay = startCalendar[Calendar.DAY_OF_MONTH]
        //结束时间
        val calendar = Calendar.getInstance()
        calendar.time = end
        val newYear = calendar[Calendar.YEAR]
        val newMonth = calendar[Calendar.MONTH]
        val newDay = calendar[Calendar.DAY_OF_MONTH]
        //结束日期不早于开始日期时才计算，否则直接返回
        if (oldYear <= newYear) {
            if (oldYear == newYear) {
                //年份一致看月份
                if (oldMonth > newMonth) {
                    return
                } else if (oldMonth == newMonth) {
                    //月份一致，结束日小于开始日则不计算
                    if (oldDay > newDay) {
                        return
                    }
                }
            }
        } else {
            return
        }
        // Example: a start on the 15th of January and an end on the 10th of March one year later
        // give 1 year, 2 months and -5 days. The day borrow then drops the months to 1 and adds
        // February's length (28 in a common year), giving 1 year, 1 month and 23 days.
        var yearInterval = newYear - oldYear
        var monthInterval = newMonth - oldMonth
        var dayInterval = newDay - oldDay
        //dayinterval小于零说明是跨月了
        if (dayInterval < 0) {
            --monthInterval
            //回退一个月，加上该月的最大天数
            calendar.add(Calendar.MONTH, -1)
            dayInterval += calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        }
        if (monthInterval < 0) {
            // monthInterval is at least -12 here, so adding 12 and taking the remainder gives 0 to
            // 11. Example: a start on the 20th of December and an end on the 5th of January the
            // next year give 1 year, -11 months and -15 days. The borrow adds December's 31 days
            // for 16 days and makes the months -12, which becomes 0, with the years dropping to 0.
            monthInterval = (monthInterval + 12) % 12
            --yearInterval
        }
        request.year = yearInterval
        request.month = monthInterval
        request.day = dayInterval
        findViewById<TextView>(R.id.agency_contract_year).text = yearInterval.toString()
        findViewById<TextView>(R.id.agency_contract_month).text = monthInterval.toString()
        findViewById<TextView>(R.id.agency_contract_day).text = dayInterval.toString()
    }
}
