/*
 * The single request object is filled from three sources: the intent extras in initData, the
 * pickers, fields and radio groups wired in initViewAndData, and the presenter replies in
 * onDataLoadSucc. Picking both dates asks the presenter for the year list (reply code 4) and
 * computes the year/month/day span locally. Submit validates, then sendData asks for cost details
 * once per year (code 3). When the last year's details arrive, the contract is added or updated,
 * and the save reply (code 22) closes the screen. In edit mode the details reply (code 6) loads
 * the saved contract and reruns initViewAndData to show it.
 */
package com.dorvotro.tyjr.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.TimeUtils
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.AddLeaseYearListAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.AgencyPaymentAgreement
import com.dorvotro.tyjr.bean.ContractUser
import com.dorvotro.tyjr.bean.ContractYearBean
import com.dorvotro.tyjr.bean.CostDetailsBean
import com.dorvotro.tyjr.bean.LeaseContractDetails
import com.dorvotro.tyjr.bean.Plan
import com.dorvotro.tyjr.bean.Row
import com.dorvotro.tyjr.bean.request.RequestLeaseContractBean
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

import kotlinx.android.synthetic.main.activity_add_lease_contract.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Adds a lease contract for a plan ("data" Plan, "mRow" Row), or edits one ("id" leaseId), in the
 * manner of AddAgencyContractActivity.
 */
class AddLeaseContractActivity : BaseMvpActivity<ContractPresenter>(), ContractContract.View {

    /**
     * Set when the "id" extra is not -1. It decides whether the row's house data is copied,
     * whether the text field is pre-filled, how code-3 replies are stored, and whether the
     * contract is added or updated.
     */
    private var isUpdate = false
    private var row: Row? = null
    private var plan: Plan? = null

    private var adapter: AddLeaseYearListAdapter? = null
    /**
     * Every listener writes into this one object, and it is what addLeaseContract or
     * updateLeaseContract receives.
     */
    private var request = RequestLeaseContractBean()
    /**
     * The same list instance is handed to the adapter, refilled by the code-4 and code-6 replies,
     * and read by sendData for the per-year rents.
     */
    private var paymentAgreements: MutableList<AgencyPaymentAgreement> = ArrayList()
    /**
     * Dates are kept as yyyy-MM-dd strings and parsed back with this format whenever they are
     * compared or measured.
     */
    private var format = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Only ever assigned true or false here, from the contract radio group or the loaded
     * contractType.
     */
    private var isElectronicContract: Boolean? = false
    /**
     * -1 means a new contract, and any other value is the lease id being edited.
     */
    private var id = -1

    /**
     * Does nothing until both dates are set, so the first pick alone triggers no request. For
     * example, starting on the 1st of a month and ending on the last day of the month eleven
     * months later becomes, after the one-day shift, exactly 1 year, 0 months, 0 days.
     */
    private fun fillDateListData() {
        if (TextUtils.isEmpty(request.startTime) || TextUtils.isEmpty(request.endTime)) {
            return
        }
        mPresenter?.getYearList(request.startTime, request.endTime)
        val end = GregorianCalendar()
        end.time = TimeUtils.string2Date(request.endTime, format)
        // The end day counts, as in the agency contract.
        end.add(GregorianCalendar.DATE, 1)
        val start = TimeUtils.string2Date(request.startTime, format)
        getYearMonthDay(start, end.time)
    }

    private fun initAdapter() {
        // The rows always show their values: the plan's monthly prices when adding, the saved
        // ones when editing.
        adapter = AddLeaseYearListAdapter(this, paymentAgreements, true)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        lease_contract_recyclerView.layoutManager = layoutManager
        lease_contract_recyclerView.adapter = adapter
        lease_contract_recyclerView.isNestedScrollingEnabled = false
    }

    /**
     * Does nothing without a row. It shows the current request values, so running it again after
     * code 6 displays the loaded contract.
     */
    private fun initViewAndData() {
        row?.let { it ->
            lease_contract_address.text = it.address
            // Each picker stores the chosen date both in its text view and in request, and then
            // refreshes the year list and span.
            val startPicker = TimePickerBuilder(this,
                OnTimeSelectListener { date, v ->
                    val str = TimeUtils.date2String(date, format)
                    // The same check as the end picker's, from the start side.
                    if (!TextUtils.isEmpty(request.endTime) && TimeUtils.string2Date(str, format).time > TimeUtils.string2Date(request.endTime, format).time) {
                        showToast("结束时间不能小于开始时间")
                        return@OnTimeSelectListener
                    }
                    lease_contract_startTime.text = str
                    request.startTime = str
                    fillDateListData()
                }).setCancelText("取消").setSubmitText("确认").build()
            lease_contract_startTime.setOnClickListener { startPicker.show() }

            val endPicker = TimePickerBuilder(this,
                OnTimeSelectListener { date, v ->
                    val str = TimeUtils.date2String(date, format)
                    if (!TextUtils.isEmpty(request.startTime)) {
                        // An end equal to the start is accepted, because only a strictly earlier
                        // end is rejected.
                        if (TimeUtils.string2Date(str, format).time < TimeUtils.string2Date(request.startTime, format).time) {
                            showToast("结束时间不能小于开始时间")
                            return@OnTimeSelectListener
                        }
                    }
                    lease_contract_endTime.text = str
                    request.endTime = str
                    fillDateListData()
                }).setCancelText("取消").setSubmitText("确认").build()
            lease_contract_endTime.setOnClickListener { endPicker.show() }

            // Each amount field starts from its request value and writes back on every change. A
            // blank field counts as 0.0, so the firstPric sum in the code-3 reply always sees a
            // number.
            initEdit(request.rentPric, lease_contract_rentPric, object : PlanDetailsActivity.UpdateText {
                override fun update(text: String) {
                    if (!TextUtils.isEmpty(text)) {
                        request.rentPric = text.toDouble()
                    } else {
                        request.rentPric = 0.0
                    }
                }
            })
            initEdit(request.hygienePric, lease_contract_hygienePric, object : PlanDetailsActivity.UpdateText {
                override fun update(text: String) {
                    if (!TextUtils.isEmpty(text)) {
                        request.hygienePric = text.toDouble()
                    } else {
                        request.hygienePric = 0.0
                    }
                }
            })
            initEdit(request.managePric, lease_contract_managePric, object : PlanDetailsActivity.UpdateText {
                override fun update(text: String) {
                    if (!TextUtils.isEmpty(text)) {
                        request.managePric = text.toDouble()
                    } else {
                        request.managePric = 0.0
                    }
                }
            })
            initEdit(request.heatingPric, lease_contract_heatingPric, object : PlanDetailsActivity.UpdateText {
                override fun update(text: String) {
                    if (!TextUtils.isEmpty(text)) {
                        request.heatingPric = text.toDouble()
                    } else {
                        request.heatingPric = 0.0
                    }
                }
            })
            initEdit(request.servicePric, lease_contract_servicePric, object : PlanDetailsActivity.UpdateText {
                override fun update(text: String) {
                    if (!TextUtils.isEmpty(text)) {
                        request.servicePric = text.toDouble()
                    } else {
                        request.servicePric = 0.0
                    }
                }
            })
            initEdit(request.otherPric, lease_contract_otherPric, object : PlanDetailsActivity.UpdateText {
                override fun update(text: String) {
                    if (!TextUtils.isEmpty(text)) {
                        request.otherPric = text.toDouble()
                    } else {
                        request.otherPric = 0.0
                    }
                }
            })
            initEdit(request.rentBranch, lease_contract_rentBranch, object : PlanDetailsActivity.UpdateText {
                override fun update(text: String) {
                    if (!TextUtils.isEmpty(text)) {
                        request.rentBranch = text.toDouble()
                    } else {
                        request.rentBranch = 0.0
                    }
                }
            })
            // The contract number is shown only when editing, since the text overload fills the
            // field only when isUpdate is set.
            initEdit(request.leaseNo ?: "", lease_contract_contractNumber, object : PlanDetailsActivity.UpdateText {
                override fun update(text: String) {
                    request.leaseNo = text
                }
            })

            // Because this listener is attached before the check below, a check that changes the
            // selection also runs it. As a result, any signType other than 0 is written back as 1.
            lease_contract_RadioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    when (checkedId) {
                        R.id.lease_contract_signType0 -> request.signType = 0
                        R.id.lease_contract_signType1 -> request.signType = 1
                    }
                }
            })
            if (request.signType == 0) {
                lease_contract_RadioGroup.check(R.id.lease_contract_signType0)
            } else {
                lease_contract_RadioGroup.check(R.id.lease_contract_signType1)
            }

            lease_contract_contract_RadioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    when (checkedId) {
                        // As in the agency contract, contractType0 is the electronic contract (1).
                        R.id.lease_contract_contractType0 -> {
                            isElectronicContract = true
                            request.contractType = 1
                        }
                        R.id.lease_contract_contractType1 -> {
                            isElectronicContract = false
                            request.contractType = 0
                        }
                    }
                }
            })
            // check() calls the listener only when the selection actually changes, so
            // isElectronicContract is also set directly here for the rerun after code 6. A
            // contractType other than 1 is treated as the paper contract.
            if (request.contractType == 1) {
                isElectronicContract = true
                lease_contract_contract_RadioGroup.check(R.id.lease_contract_contractType0)
            } else {
                isElectronicContract = false
                lease_contract_contract_RadioGroup.check(R.id.lease_contract_contractType1)
            }
            // sendData refuses to go on while memberId is -1, so a customer must arrive through
            // onMessageEvent or the code-6 details first.
            lease_contract_Btn_selectUser.setOnClickListener {
                toActivity(SelectUserActivity::class.java)
            }

            // When adding, the house data comes from the row; when editing, from the details (code 6).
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
                // The sign date is today's date in the same yyyy-MM-dd format.
                request.signTime = format.format(Date())
            }
        }
    }

    /**
     * The checks run in this order: dates, customer, then each year's rent. The first year with a
     * rent of 0 or less is named in the message.
     */
    private fun sendData() {
        if (TextUtils.isEmpty(request.startTime) || TextUtils.isEmpty(request.endTime)) {
            showToast("请选择合同开始日期和结束日期")
            return
        }
        if (request.memberId == -1) {
            showToast("请选择客户")
            return
        }
        // The return inside this inline forEach leaves sendData itself, so nothing is requested if
        // any year fails.
        paymentAgreements.forEach {
            if (it.rent <= 0) {
                showToast("请输入第${it.years}年的租金")
                return
            }
        }
        // Each submit builds the list again, with each year's cost details emptied, so only the
        // replies to this submit complete the set and the contract is sent once.
        request.leasePaymentAgreementRequests.clear()
        paymentAgreements.forEach {
            // The completeness check in the code-3 reply relies on these emptied lists. A year
            // counts as done only once a reply attaches a non-empty detail list.
            it.agencyCostDetailRequests = listOf()
            request.leasePaymentAgreementRequests.add(it)
            mPresenter?.getCostDetails(it)
        }
    }

    /**
     * Without extras, plan and row stay null. In that case initViewAndData wires nothing, and only
     * submit and cancel get handlers.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (intent.extras != null) {
            plan = intent.getParcelableExtra("data") as Plan
            row = intent.getParcelableExtra("mRow") as Row
            id = intent.getIntExtra("id", -1)
            if (id != -1) {
                setTitleBar("修改租赁合同")
                // The address extra replaces the row's own address before initViewAndData shows
                // it.
                row?.address = intent.getStringExtra("address")
                mPresenter?.getLeaseContractDetails(id)
                lease_contract_update_lin.visibility = View.VISIBLE
                isUpdate = true
            } else {
                setTitleBar("新增租赁合同")
                // A new contract starts from the plan's first-period prices.
                plan?.let {
                    request.housePlanId = it.planId
                    request.rentPric = it.rentFirstPrice
                    request.hygienePric = it.healthFirstPrice
                    request.managePric = it.manageFirstPrice
                    request.heatingPric = it.heatingFirstPrice
                    request.servicePric = it.serviceFirstPrice
                    request.otherPric = it.otherFirstPrice
                }
            }
        }

        initViewAndData()

        lease_contract_submit.setOnClickListener {
            // A contract number is required only for a paper contract.
            if (!isElectronicContract!! && TextUtils.isEmpty(request.leaseNo)) {
                showToast("请输入合同编号")
                return@setOnClickListener
            }
            sendData()
        }

        lease_contract_cancel.setOnClickListener { finish() }

        // The adapter is built after the views and wraps the same paymentAgreements list that
        // later replies refill.
        initAdapter()
    }

    /**
     * The customer's name is copied into both name and memberName, and the two text views are
     * updated to match.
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
        request.source = dataMessage.source
        lease_contract_user_name.text = request.name
        lease_contract_user_phoneNumber.text = request.phoneNo
    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun createPresenter(): ContractPresenter? {
        return ContractPresenter()
    }

    /**
     * The request codes match the presenter calls made here: 4 for the year list, 3 for one year's
     * cost details, 22 for the save reply, and 6 for the saved contract.
     */
    override fun onDataLoadSucc(requestCode: Int, obj: Any) {
        when (requestCode) {
            4 -> {
                val dataBean = obj as ContractYearBean
                // If the body is null, the list is left empty.
                paymentAgreements.clear()
                dataBean.body?.let {
                    paymentAgreements.addAll(it)
                    // Each year takes the plan's monthly prices.
                    plan?.let { p ->
                        paymentAgreements.forEach { a ->
                            a.hygieneUnitPric = p.healthMonthPrice
                            // These per-year unit prices replace the ones in the reply whenever a
                            // plan was passed in.
                            a.propertyUnitPric = p.propertyMonthPrice
                            a.serviceUnitPric = p.serviceMonthPrice
                            a.netUnitPric = p.otherMonthPrice
                        }
                    }
                    adapter?.setNewData(paymentAgreements)
                }
            }
            3 -> {
                val costDetailsBean = obj as CostDetailsBean
                // years is 1-based, so year 1 goes to index 0. When adding, the returned agreement
                // replaces the entry built by sendData. When editing, only its details are
                // attached to the existing entry.
                val vo = costDetailsBean.body.agencyPaymentAgreementVO
                if (!isUpdate) {
                    request.leasePaymentAgreementRequests[vo.years - 1] = vo
                }
                request.leasePaymentAgreementRequests[vo.years - 1].agencyCostDetailRequests =
                    costDetailsBean.body.agencyCostDetailRequests
                // Sent once every year has its cost details.
                var allDetailsIn = true
                request.leasePaymentAgreementRequests.forEach {
                    if (it.agencyCostDetailRequests.isEmpty()) {
                        allDetailsIn = false
                    }
                }
                // The total is the sum of the six first-period amounts, so 1000 + 50 + 80 + 0 + 20
                // + 0 gives 1150. rentBranch is not part of the sum.
                request.firstPric =
                    request.rentPric + request.hygienePric + request.managePric + request.heatingPric + request.servicePric + request.otherPric
                if (allDetailsIn && !isUpdate) {
                    mPresenter?.addLeaseContract(request)
                } else if (allDetailsIn && isUpdate) {
                    mPresenter?.updateLeaseContract(request)
                }
            }
            22 -> {
                obj as BaseResponse2
                obj.msg?.let {
                    showToast(it)
                }
                // The screen closes after any successful save, whether or not the reply carries a
                // message.
                finish()
            }
            6 -> {
                val contractDetails = obj as LeaseContractDetails
                paymentAgreements.clear()
                contractDetails.body.let { body ->
                    paymentAgreements.addAll(body.leasePaymentAgreementVOS)
                    adapter?.setNewData(paymentAgreements)

                    request.leaseId = body.leaseId
                    request.accountNo = body.accountNo
                    request.masterBroker = body.masterDealer
                    request.rentPric = body.rentPric
                    request.hygienePric = body.hygienePric
                    request.managePric = body.managePric
                    request.heatingPric = body.heatingPric
                    request.servicePric = body.servicePric
                    request.otherPric = body.otherPric
                    request.rentBranch = body.rentBranch
                    request.leaseNo = body.leaseNo
                    request.contractType = body.contractType
                    request.signType = body.signType
                    request.startTime = body.startTime
                    request.endTime = body.endTime

                    lease_contract_broker.text = body.masterDealer
                    lease_contract_tzNumber.text = body.accountNo
                    lease_contract_startTime.text = body.startTime
                    lease_contract_endTime.text = body.endTime
                    // In edit mode the span comes from the saved contract rather than from
                    // getYearMonthDay, until a date is picked again.
                    request.year = body.year
                    request.month = body.month
                    request.day = body.day
                    lease_contract_year.text = body.year.toString()
                    lease_contract_month.text = body.month.toString()
                    lease_contract_day.text = body.day.toString()

                    request.memberId = body.memberInfo.memberId
                    request.name = body.memberInfo.name
                    request.memberName = body.memberInfo.name
                    request.phoneNo = body.memberInfo.phoneNo
                    request.gender = body.memberInfo.gender
                    request.nation = body.memberInfo.nation
                    request.identity = body.memberInfo.identity
                    request.telephone = body.memberInfo.telephone
                    request.classification = body.memberInfo.classification
                    request.company = body.memberInfo.company
                    request.source = body.memberInfo.source
                    lease_contract_user_name.text = request.name
                    lease_contract_user_phoneNumber.text = request.phoneNo

                    // Rerun with the loaded values, which fills the fields and radio groups.
                    initViewAndData()
                }
            }
        }
    }

    override fun onDataLoadFailed(requestCode: Int, e: ApiException) {
        if (requestCode == 22) {
            // Lets the next submit build the year list again.
            request.leasePaymentAgreementRequests.clear()
        }
    }

    override val layout: Int
        get() = R.layout.activity_add_lease_contract

    /**
     * The value is set before the watcher is attached, so seeding does not call update. A seed of
     * 1500.0 shows as "1500.0". After the helpers reformat the text, update receives the text as
     * it stands at that moment.
     */
    private fun initEdit(defaultText: Double, editText: EditText?, updateText: PlanDetailsActivity.UpdateText) {
        editText?.filters = arrayOf(AmountInputFilter())
        // A zero amount leaves the field blank. Set before the watcher, so it does not call update.
        if (defaultText != 0.0) {
            editText?.setText(defaultText.toString())
        }
        editText?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    //小数点后位数限制
                    AmountTextUtils.formatDecimal(it, s, 2)
                    //防止为空时开始输入就是小数点的问题
                    AmountTextUtils.removeInvalidDot(it, s)
                    //防止0输入过多，进行置零操作
                    AmountTextUtils.removeLeadingZeros(it, s)
                    updateText.update(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }
    }

    /**
     * When adding, the field starts empty even if request already holds a value. When editing, the
     * text is set before the watcher exists.
     */
    private fun initEdit(defaultText: String, editText: EditText?, updateText: PlanDetailsActivity.UpdateText) {
        if (isUpdate) {
            editText?.setText(defaultText)
        }
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateText.update(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * 通过开始结束日期求出时间差
     */
    private fun getYearMonthDay(start: Date, end: Date) {
        val startCalendar = Calendar.getInstance()
        startCalendar.time = start
        val oldYear = startCalendar[Calendar.YEAR]
        val oldMonth = startCalendar[Calendar.MONTH]
        val oldDay = startCalendar[Calendar.DAY_OF_MONTH]
        val calendar = Calendar.getInstance()
        calendar.time = end
        val newYear = calendar[Calendar.YEAR]
        val newMonth = calendar[Calendar.MONTH]
        val newDay = calendar[Calendar.DAY_OF_MONTH]
        //结束日期不早于开始日期时才计算，否则直接返回
        if (oldYear <= newYear) {
            if (oldYear == newYear) {
                if (oldMonth > newMonth) {
                    return
                } else if (oldMonth == newMonth) {
                    if (oldDay > newDay) {
                        return
                    }
                }
            }
        } else {
            return
        }
        // For a borrowed month, take a start on the 15th of January and a shifted end on the 10th
        // of March in a non-leap year. The raw values are 0 years, 2 months and -5 days. Borrowing
        // one month adds February's 28 days, giving 0 years, 1 month, 23 days.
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
            // For a start on the 10th of November and an end on the 20th of February the next
            // year, the raw values are 1 year and -9 months. These become 3 months and 0 years,
            // giving 0 years, 3 months, 10 days.
            monthInterval = (monthInterval + 12) % 12
            --yearInterval
        }
        request.year = yearInterval
        request.month = monthInterval
        request.day = dayInterval
        lease_contract_year.text = yearInterval.toString()
        lease_contract_month.text = monthInterval.toString()
        lease_contract_day.text = dayInterval.toString()
    }
}
