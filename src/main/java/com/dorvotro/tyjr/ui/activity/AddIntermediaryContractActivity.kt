/*
 * Drives a form for creating or editing an intermediary contract, filled from a Row passed in the
 * intent and, when editing, from the contract details loaded by the presenter. All input
 * listeners, date pickers and server replies write into one shared RequestIntermediary, which
 * onDataLoadSucc fills, extends and finally sends. Presenter replies come back through
 * onDataLoadSucc keyed by request code: 19 for details, 8 for default facilities, 4 for contract
 * years, 3 for each year's cost details, and 15 or 17 once the contract is sent. Submitting
 * validates the form, asks for cost details once per year, and sends the contract only when every
 * year has them.
 */
package com.dorvotro.tyjr.ui.activity

import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.TimeUtils
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.AddIntermediaryYearListAdapter
import com.dorvotro.tyjr.adapter.ContractGoodsListAdapter
import com.dorvotro.tyjr.adapter.ContractListCostListAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.AgencyPaymentAgreement
import com.dorvotro.tyjr.bean.ContractUser
import com.dorvotro.tyjr.bean.ContractYearBean
import com.dorvotro.tyjr.bean.CostDetailsBean
import com.dorvotro.tyjr.bean.FacilityListBean
import com.dorvotro.tyjr.bean.IntermediaryDetailsBean
import com.dorvotro.tyjr.bean.Row
import com.dorvotro.tyjr.bean.request.NumberFacility
import com.dorvotro.tyjr.bean.request.RequestIntermediary
import com.dorvotro.tyjr.bean.request.UnitFacility
import com.dorvotro.tyjr.mvp.contract.ContractContract
import com.dorvotro.tyjr.mvp.presenter.ContractPresenter
import com.dorvotro.tyjr.ui.activity.PlanDetailsActivity.UpdateText
import com.dorvotro.tyjr.utils.AmountInputFilter
import com.dorvotro.tyjr.utils.AmountTextUtils
import com.dorvotro.tyjr.base.BaseResponse
import com.wujia.lib_common.data.network.exception.ApiException
import kotlinx.android.synthetic.main.activity_add_intermediary_contract.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class AddIntermediaryContractActivity : BaseMvpActivity<ContractPresenter>(), ContractContract.View {
    /**
     * Set in initData when an "id" extra other than -1 arrives. It decides whether inputs are
     * pre-filled, how code 3 merges replies, and whether the contract is added or updated.
     */
    private var isUpdate = false
    private var goodsAdapter: ContractGoodsListAdapter? = null
    private var costAdapter: ContractListCostListAdapter? = null
    /**
     * Whether the goods list shows every unit facility or only the first-five preview; flipped by
     * the "more" row.
     */
    private var isShowMore = false

    private var row: Row? = null
    private var yearAdapter: AddIntermediaryYearListAdapter? = null
    /**
     * Single object that collects the whole form: listeners, pickers, checkboxes and code 19 all
     * write here, and the same object is sent on submit.
     */
    private var request: RequestIntermediary = RequestIntermediary()

    /**
     * Kept in step with the contract-type radio group; when false, submit refuses to go on without
     * a contract number.
     */
    private var isElectronicContract: Boolean? = true //是否是电子合同

    /**
     * One entry per contract year, filled by code 4 or code 19 and shared with the year adapter.
     * submitContract reads each entry's rent and reuses the entries themselves as the request's
     * payment agreements.
     */
    private var paymentAgreements: MutableList<AgencyPaymentAgreement> = mutableListOf()

    /**
     * Shared by both pickers, date parsing in loadByDateRange and the range checks, so every
     * stored time string has this shape.
     */
    private var dateFormat = SimpleDateFormat("yyyy-MM-dd")


    /**
     * 0 routes the next ContractUser event to the customer fields, 1 to the owner fields; set by
     * the two select-user buttons before SelectUserActivity opens.
     */
    private var selectUserType = 1
    override val layout: Int
        get() = R.layout.activity_add_intermediary_contract

    /**
     * -1 means a new contract; any other value is the id of the contract being edited.
     */
    private var intermediaryId: Int = -1
    /**
     * Reads the intent, picks edit or create mode and starts the matching load, then binds inputs
     * and builds the three lists. Server replies arrive later in onDataLoadSucc.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (intent.extras != null) {
            row = (intent.getParcelableExtra<Parcelable>("data") as Row)
            intermediaryId = intent.getIntExtra("id", -1)
            // An "address" extra replaces the Row's address in both modes.
            intent.getStringExtra("address")?.let {
                row?.address = it
            }
            // Edit mode asks for the contract details (code 19); create mode asks only for default
            // facility lists (code 8).
            if (intermediaryId != -1) {
                setTitleBar("修改居间合同")
                row?.address = intent.getStringExtra("address") ?: row?.address
                agency_intermediary_address.text = row?.address
                mPresenter?.getIntermediaryDetails(intermediaryId)
                // Set before initInputs below runs, so the inputs bind in edit mode, though
                // request still holds defaults at this point; code 19 runs initInputs again once
                // request is filled.
                isUpdate = true
            } else {
                setTitleBar("新增居间合同")
                mPresenter?.getFacilityList()
            }

        }
        initInputs()
        agency_intermediary_submit.setOnClickListener {
            // Paper contracts must carry a contract number; electronic ones may be sent without
            // one.
            if (!isElectronicContract!! && TextUtils.isEmpty(request.intermediaryNo)) {
                showToast("请输入合同编号")
                return@setOnClickListener
            }
            submitContract()
        }
        //取消
        agency_intermediary_cancel.setOnClickListener {
            finish()
        }


        //更多
        agency_intermediary_details_list_more_lin.setOnClickListener {
            // Swaps the adapter's data between the full list and the preview list without copying
            // either.
            isShowMore = !isShowMore
            if (isShowMore) {
                goodsAdapter?.setNewData(unitFacilities)
                agency_intermediary_details_list_more.text = "收起"
            } else {
                goodsAdapter?.setNewData(unitFacilityPreview)
                agency_intermediary_details_list_more.text = "更多"
            }
        }
        initYearList()
        initGoodsList()
        initCostList()
    }

    /**
     * Runs after either picker changes and does nothing until both dates are set. It asks for the
     * contract years (reply code 4) and fills the year/month/day duration.
     */
    private fun loadByDateRange() {

        if (!TextUtils.isEmpty(request.startTime) && !TextUtils.isEmpty(request.endTime)) {

            mPresenter?.getYearList(request.startTime, request.endTime)

            // The end date is moved forward one day so an inclusive end counts as a full period:
            // start day 15 of month 0 and end day 14 of month 0 a year later becomes day 15,
            // giving 1 year, 0 months, 0 days.
            val endDateAdjusted = GregorianCalendar()
            endDateAdjusted.time = TimeUtils.string2Date(request.endTime, dateFormat)
            endDateAdjusted.add(Calendar.DATE, 1)

            val startDate = TimeUtils.string2Date(request.startTime, dateFormat)
            val endDate = endDateAdjusted.time

            calculateDuration(startDate, endDate)

        }
    }

    /**
     * Points the request at the lists that back the goods and cost adapters; called just before
     * the contract is sent.
     */
    private fun syncFacilityLists() {
        request.numberFacilityList = numberFacilities
        request.unitFacilityList = unitFacilities
    }

    /**
     * Builds a new adapter over paymentAgreements, passing the current edit flag. Code 4 calls it
     * again, so the year list is rebuilt after each date change.
     */
    private fun initYearList() {
        yearAdapter = AddIntermediaryYearListAdapter(this@AddIntermediaryContractActivity, paymentAgreements, isUpdate)
        val layoutManager = LinearLayoutManager(this@AddIntermediaryContractActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        agency_intermediary_recyclerView.layoutManager = layoutManager
        agency_intermediary_recyclerView.adapter = yearAdapter
        agency_intermediary_recyclerView.isNestedScrollingEnabled = false


    }

    /**
     * unitFacilities holds every unit facility; unitFacilityPreview holds at most its first five,
     * filled in codes 8 and 19.
     */
    private var unitFacilities: MutableList<UnitFacility> = mutableListOf()
    private var unitFacilityPreview: MutableList<UnitFacility> = mutableListOf()

    /**
     * Cost-side facility list, shown in full by costAdapter and sent as numberFacilityList.
     */
    private var numberFacilities: MutableList<NumberFacility> = mutableListOf()
    /**
     * The adapter starts on the full list; codes 8 and 19 then switch it to the preview.
     */
    private fun initGoodsList() {


        goodsAdapter = ContractGoodsListAdapter(this@AddIntermediaryContractActivity, unitFacilities)

        val layoutManager = LinearLayoutManager(this@AddIntermediaryContractActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        agency_intermediary_goods_recyclerView.layoutManager = layoutManager
        agency_intermediary_goods_recyclerView.adapter = goodsAdapter


        // Column-title header placed above the goods rows.
        var goodsHeader: View = layoutInflater.inflate(R.layout.item_details_goods_top, null)

        goodsAdapter!!.addHeaderView(goodsHeader)


    }

    /**
     * The adapter is bound to numberFacilities itself, so clearing and refilling that list in
     * codes 8 and 19 changes what the adapter holds.
     */
    private fun initCostList() {

        costAdapter = ContractListCostListAdapter(this@AddIntermediaryContractActivity, numberFacilities)

        val layoutManager = LinearLayoutManager(this@AddIntermediaryContractActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        agency_intermediary_cost_recyclerView.layoutManager = layoutManager
        agency_intermediary_cost_recyclerView.adapter = costAdapter
        var costHeader: View = layoutInflater.inflate(R.layout.item_details_cost_top, null)
        costAdapter!!.addHeaderView(costHeader)


    }

    /**
     * Eight fee pairs, each a tenant box (holder value 0) and a proprietor box (holder value 1).
     * Any value other than 0 checks the proprietor box.
     */
    private fun initFeeCheckBoxes() {
        // The initial state is set before any listener is attached, so these lines do not write
        // back into request.
        if (request.electricityFeeHolder == 0) {
            agency_cost_tenant_CheckBox1.isChecked = true
        } else {
            agency_proprietor_CheckBox1.isChecked = true
        }
        if (request.cleaningFeeHolder == 0) {
            agency_cost_tenant_CheckBox2.isChecked = true
        } else {
            agency_proprietor_CheckBox2.isChecked = true
        }
        if (request.taxesFeeHolder == 0) {
            agency_cost_tenant_CheckBox3.isChecked = true
        } else {
            agency_proprietor_CheckBox3.isChecked = true
        }
        if (request.tvFeeHolder == 0) {
            agency_cost_tenant_CheckBox4.isChecked = true
        } else {
            agency_proprietor_CheckBox4.isChecked = true
        }
        if (request.waterFeeHolder == 0) {
            agency_cost_tenant_CheckBox5.isChecked = true
        } else {
            agency_proprietor_CheckBox5.isChecked = true
        }
        if (request.propertyFeeHolder == 0) {
            agency_cost_tenant_CheckBox6.isChecked = true
        } else {
            agency_proprietor_CheckBox6.isChecked = true
        }
        if (request.heatingFeeHolder == 0) {
            agency_cost_tenant_CheckBox7.isChecked = true
        } else {
            agency_proprietor_CheckBox7.isChecked = true
        }
        if (request.facilityRepairFeeHolder == 0) {
            agency_cost_tenant_CheckBox8.isChecked = true
        } else {
            agency_proprietor_CheckBox8.isChecked = true
        }

        // Each pair stays exclusive. Checking tenant box 1 sets holder 0 and unchecks proprietor
        // box 1; that box's listener then gets false and checks tenant box 1, which is already
        // checked, so the chain stops. Unchecking a tenant box directly checks its proprietor box,
        // whose listener sets holder 1.
        agency_cost_tenant_CheckBox1.setOnCheckedChangeListener { _, b ->
            if (b) {
                request.electricityFeeHolder = 0
                agency_proprietor_CheckBox1.isChecked = false
            } else {
                agency_proprietor_CheckBox1.isChecked = true
            }
        }
        agency_cost_tenant_CheckBox2.setOnCheckedChangeListener { _, b ->
            if (b) {
                request.cleaningFeeHolder = 0
                agency_proprietor_CheckBox2.isChecked = false
            } else {
                agency_proprietor_CheckBox2.isChecked = true
            }
        }
        agency_cost_tenant_CheckBox3.setOnCheckedChangeListener { _, b ->
            if (b) {
                request.taxesFeeHolder = 0
                agency_proprietor_CheckBox3.isChecked = false
            } else {
                agency_proprietor_CheckBox3.isChecked = true
            }
        }
        agency_cost_tenant_CheckBox4.setOnCheckedChangeListener { _, b ->
            if (b) {
                request.tvFeeHolder = 0
                agency_proprietor_CheckBox4.isChecked = false
            } else {
                agency_proprietor_CheckBox4.isChecked = true
            }
        }
        agency_cost_tenant_CheckBox5.setOnCheckedChangeListener { _, b ->
            if (b) {
                request.waterFeeHolder = 0
                agency_proprietor_CheckBox5.isChecked = false
            } else {
                agency_proprietor_CheckBox5.isChecked = true
            }
        }
        agency_cost_tenant_CheckBox6.setOnCheckedChangeListener { _, b ->
            if (b) {
                request.propertyFeeHolder = 0
                agency_proprietor_CheckBox6.isChecked = false
            } else {
                agency_proprietor_CheckBox6.isChecked = true
            }
        }
        agency_cost_tenant_CheckBox7.setOnCheckedChangeListener { _, b ->
            if (b) {
                request.heatingFeeHolder = 0
                agency_proprietor_CheckBox7.isChecked = false
            } else {
                agency_proprietor_CheckBox7.isChecked = true
            }
        }
        agency_cost_tenant_CheckBox8.setOnCheckedChangeListener { _, b ->
            if (b) {
                request.facilityRepairFeeHolder = 0
                agency_proprietor_CheckBox8.isChecked = false
            } else {
                agency_proprietor_CheckBox8.isChecked = true

            }
        }

        // Mirror of the tenant listeners: a checked proprietor box stores holder value 1.
        agency_proprietor_CheckBox1.setOnCheckedChangeListener { _, b ->
            if (b) {
                request.electricityFeeHolder = 1
                agency_cost_tenant_CheckBox1.isChecked = false
            } else {
                agency_cost_tenant_CheckBox1.isChecked = true
            }
        }
        agency_proprietor_CheckBox2.setOnCheckedChangeListener { _, b ->
            if (b) {
                request.cleaningFeeHolder = 1
                agency_cost_tenant_CheckBox2.isChecked = false
            } else {
                agency_cost_tenant_CheckBox2.isChecked = true
            }
        }
        agency_proprietor_CheckBox3.setOnCheckedChangeListener { _, b ->
            if (b) {
                request.taxesFeeHolder = 1
                agency_cost_tenant_CheckBox3.isChecked = false
            } else {
                agency_cost_tenant_CheckBox3.isChecked = true
            }
        }
        agency_proprietor_CheckBox4.setOnCheckedChangeListener { _, b ->
            if (b) {
                request.tvFeeHolder = 1
                agency_cost_tenant_CheckBox4.isChecked = false
            } else {
                agency_cost_tenant_CheckBox4.isChecked = true
            }
        }
        agency_proprietor_CheckBox5.setOnCheckedChangeListener { _, b ->
            if (b) {
                request.waterFeeHolder = 1
                agency_cost_tenant_CheckBox5.isChecked = false
            } else {
                agency_cost_tenant_CheckBox5.isChecked = true
            }
        }
        agency_proprietor_CheckBox6.setOnCheckedChangeListener { _, b ->
            if (b) {
                request.propertyFeeHolder = 1
                agency_cost_tenant_CheckBox6.isChecked = false
            } else {
                agency_cost_tenant_CheckBox6.isChecked = true
            }
        }
        agency_proprietor_CheckBox7.setOnCheckedChangeListener { _, b ->
            if (b) {
                request.heatingFeeHolder = 1
                agency_cost_tenant_CheckBox7.isChecked = false
            } else {
                agency_cost_tenant_CheckBox7.isChecked = true
            }
        }
        agency_proprietor_CheckBox8.setOnCheckedChangeListener { _, b ->
            if (b) {
                request.facilityRepairFeeHolder = 1
                agency_cost_tenant_CheckBox8.isChecked = false
            } else {
                agency_cost_tenant_CheckBox8.isChecked = true
            }
        }

    }


    /**
     * Binds the address, date pickers, text inputs, radio groups, user buttons and fee boxes. It
     * runs from initData and again from code 19 once request holds the loaded values.
     */
    private fun initInputs() {
        // Both modes show the same address.
        if (!isUpdate) {
            agency_intermediary_address.text = row?.address
        } else {
            agency_intermediary_address.text = row?.address

        }

        // The start picker turns down a date after the stored end date; an equal date is allowed.
        // An accepted date is stored as text and the duration and years are reloaded.
        val startTimeSelector = TimePickerBuilder(this@AddIntermediaryContractActivity, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                val str = TimeUtils.date2String(date, dateFormat)
                // The same check as the end picker's, from the start side.
                if (!TextUtils.isEmpty(request.endTime) && TimeUtils.string2Date(str, dateFormat).time > TimeUtils.string2Date(request.endTime, dateFormat).time) {
                    showToast("结束时间不能小于开始时间")
                    return
                }
                agency_intermediary_startTime.text = str
                request.startTime = str
                loadByDateRange()
            }
        })
                .setCancelText("取消")
                .setSubmitText("确认")
                .build()
        agency_intermediary_startTime.setOnClickListener {

            startTimeSelector.show()
        }

        // The end picker turns down a date before the stored start date, so start and end may be
        // the same day.
        val endTimeSelector = TimePickerBuilder(this@AddIntermediaryContractActivity, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                val str = TimeUtils.date2String(date, dateFormat)
                if (!TextUtils.isEmpty(request.startTime) && TimeUtils.string2Date(str, dateFormat).time < TimeUtils.string2Date(request.startTime, dateFormat).time) {
                    showToast("结束时间不能小于开始时间")
                    return
                }
                agency_intermediary_endTime.text = str
                request.endTime = str
                loadByDateRange()
            }
        })
                .setCancelText("取消")
                .setSubmitText("确认")
                .build()
        agency_intermediary_endTime.setOnClickListener {
            endTimeSelector.show()
        }


        // The stored amount is read when this call is made, so the pre-fill shows whatever request
        // holds at that moment. Clearing the field stores 0.0.
        bindNumericInput(request.rentBranch, agency_intermediary_rentBranch, object : UpdateText {
            override fun update(str: String) {
                if (!TextUtils.isEmpty(str)) {
                    request.rentBranch = str.toDouble()
                } else {
                    request.rentBranch = 0.0
                }
            }
        })
        bindNumericInput(request.commissionAmount, agency_intermediary_commission, object : UpdateText {
            override fun update(str: String) {
                if (!TextUtils.isEmpty(str)) {
                    request.commissionAmount = str.toDouble()
                } else {
                    request.commissionAmount = 0.0
                }
            }
        })
        // Clearing the field stores an empty contract number, which the submit check treats as
        // missing.
        bindTextInput(request.intermediaryNo, agency_intermediary_contractNumber, object : UpdateText {
            override fun update(str: String) {
                if (!TextUtils.isEmpty(str)) {
                    request.intermediaryNo = str
                } else {
                    request.intermediaryNo = ""
                }
            }
        })
        // Everything below runs only when a Row came in the intent.
        row?.let {
            // In create mode the contract's location, broker, store and company fields come from
            // the Row; in edit mode they come from code 19 instead.
            if (!isUpdate) {
                request.accountNo = it.accountNo
                request.storeNo = it.storeNo
                // The Row carries these ids in a form that needs toInt before they fit the
                // request's Int fields.
                request.buildingId = it.buildingId.toInt()
                request.edificeId = it.edificeId.toInt()
                request.edificeName = it.edificeName
                request.unitId = it.unitId.toInt()
                request.unitName = it.unitName
                request.flowerId = it.flowerId.toInt()
                request.flowerName = it.flowerName
                request.familyId = it.familyId.toInt()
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
            }


            // The listener is attached before check() runs, so the initial check writes the same
            // signType back into request.
            agency_intermediary_RadioGroup.setOnCheckedChangeListener { _, optionId ->
                when (optionId) {
                    R.id.agency_intermediary_signType0 -> request.signType = 0
                    R.id.agency_intermediary_signType1 -> request.signType = 1
                    else -> {
                    }
                }
            }
            if (request.signType == 0) {
                agency_intermediary_RadioGroup.check(R.id.agency_intermediary_signType0)
            } else {
                agency_intermediary_RadioGroup.check(R.id.agency_intermediary_signType1)
            }

            // The contractType0 button means electronic and stores 1; the contractType1 button
            // means paper and stores 0.
            agency_intermediary_contract_RadioGroup.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.agency_intermediary_contractType0 -> {
                        isElectronicContract = true
                        request.contractType = 1
                    }

                    R.id.agency_intermediary_contractType1 -> {
                        isElectronicContract = false
                        request.contractType = 0
                    }
                }
            }
            log("mRequest.contractType=" + request.contractType)

            // Sets the flag directly as well as through the listener, so it also holds when the
            // button is already checked and no change event fires.
            if (request.contractType == 1) {
                isElectronicContract = true
                agency_intermediary_contract_RadioGroup.check(R.id.agency_intermediary_contractType0)
            } else {
                isElectronicContract = false
                agency_intermediary_contract_RadioGroup.check(R.id.agency_intermediary_contractType1)
            }
            // The chosen user comes back later as a ContractUser event handled in onMessageEvent.
            agency_intermediary_Btn_selectUser.setOnClickListener {
                selectUserType = 0
                toActivity(SelectUserActivity::class.java)
            }
            agency_proprietor_Btn_selectUser.setOnClickListener {
                selectUserType = 1

                toActivity(SelectUserActivity::class.java)

            }


            initFeeCheckBoxes()
        }
    }

    /**
     * Splits the span into whole years, months and days by field-wise subtraction, borrowing from
     * higher fields when a difference is negative. It writes the result into request and the three
     * labels.
     */
    private fun calculateDuration(startDate: Date, endDate: Date) {
        val startCalendar = Calendar.getInstance()
        startCalendar.time = startDate
        val startYear = startCalendar.get(Calendar.YEAR)
        val startMonth = startCalendar.get(Calendar.MONTH)
        val startDay = startCalendar.get(Calendar.DAY_OF_MONTH)

        val endCalendar = Calendar.getInstance()
        endCalendar.time = endDate
        val endYear = endCalendar.get(Calendar.YEAR)
        val endMonth = endCalendar.get(Calendar.MONTH)
        val endDay = endCalendar.get(Calendar.DAY_OF_MONTH)

        // 确保开始时间小于等于结束时间
        if (startYear > endYear || (startYear == endYear && startMonth > endMonth) || (startYear == endYear && startMonth == endMonth && startDay > endDay)) {
            return
        }

        var years = endYear - startYear
        var months = endMonth - startMonth
        var days = endDay - startDay

        // Borrow a month: start month 2 day 31, end month 4 day 10 gives months 2, days -21.
        // Months drops to 1 and the end calendar steps back to month 3, whose 30 days make days 9.
        if (days < 0) {
            // 如果天数小于0，则减去前一个月
            months--
            endCalendar.add(Calendar.MONTH, -1)
            days += endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        }

        // Borrow a year: start month 10, end month 1 of the next year gives years 1, months -9.
        // Adding 12 gives 3 months and years drops to 0.
        if (months < 0) {
            // 如果月份小于0，则减去前一年
            months += 12 // 加上12个月
            months %= 12 // 取模以确保月份在0-11范围内
            years--
        }

        // Years, months and days are stored as computed after the borrows.
        request.year = years
        request.month = months
        request.day = days

        agency_intermediary_year.text = "$years"
        agency_intermediary_month.text = "$months"
        agency_intermediary_day.text = "$days"
    }

    /**
     * Limits input through AmountInputFilter, pre-fills a non-zero stored amount in edit mode, and
     * sends each change through update.
     */
    private fun bindNumericInput(d: Double, textView: EditText?, update: UpdateText) {

        textView?.filters = arrayOf(AmountInputFilter())
        // Zero is not shown, so an empty field and a zero amount look the same.
        if (isUpdate && d != 0.0) {
            textView?.setText(d.toString())
        }

        textView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The text is cleaned in this order: two decimals at most, then leading zeros, then a
            // stray dot. Only after that is it handed on.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                AmountTextUtils.formatDecimal(textView, s, 2)
                AmountTextUtils.removeLeadingZeros(textView, s)
                AmountTextUtils.removeInvalidDot(textView, s)
                update.update(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * The stored text is put into the field whenever editing, even when it is empty. The watcher
     * then sends every change back through update, as typed.
     */
    private fun bindTextInput(d: String, textView: EditText?, update: UpdateText) {
        if (isUpdate) {
            textView?.setText(d)
        }
        textView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                update.update(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    override fun createPresenter(): ContractPresenter? {

        return ContractPresenter()

    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    /**
     * Handles each presenter reply by its request code; each branch casts the reply to the bean
     * type that code carries.
     */
    override fun onDataLoadSucc(requestCode: Int, `object`: Any) {

        when (requestCode) {
            // cost details of one contract year
            3 -> {
                // One reply per year from submitContract's getCostDetails calls; the year number
                // locates the entry at index years - 1.
                var bean = `object` as CostDetailsBean
                if (!isUpdate) {
                    // When creating, the returned agreement replaces the entry first, then gets
                    // the cost details. When editing, the entry stays and only its cost details
                    // are set.
                    request.agencyPaymentAgreementRequests.set(bean.body.agencyPaymentAgreementVO.years - 1, bean.body.agencyPaymentAgreementVO)
                    request.agencyPaymentAgreementRequests[bean.body.agencyPaymentAgreementVO.years - 1].agencyCostDetailRequests = bean.body.agencyCostDetailRequests
                } else {
                    request.agencyPaymentAgreementRequests[bean.body.agencyPaymentAgreementVO.years - 1].agencyCostDetailRequests = bean.body.agencyCostDetailRequests
                }
                // The contract goes out only once every year has non-empty cost details: with
                // three years, the first two replies leave finish at 0 and the third sends it.
                var finish = 1
                request.agencyPaymentAgreementRequests.forEach {
                    if (it.agencyCostDetailRequests.isEmpty()) {
                        finish = 0
                    }
                }
                if (finish != 0 && !isUpdate) {
                    syncFacilityLists()
                    mPresenter?.addIntermediaryContract(request)
                } else if (finish != 0 && isUpdate) {
                    syncFacilityLists()
                    mPresenter?.updateIntermediaryContract(request)
                }

            }
            // payment years of the selected period
            4 -> {
                // Years for the chosen period. The list is cleared first, so an empty body leaves
                // no years on screen.
                val bean = `object` as ContractYearBean
                paymentAgreements.clear()
                val body = bean.body
                if (body != null) {
                    paymentAgreements.addAll(body)
                    // Rebuilds the year adapter so it starts from the refreshed list and the
                    // current edit flag.
                    initYearList()
                    yearAdapter?.setNewData(paymentAgreements)

                }
            }
            // Codes 15 and 17 are handled the same: show the server message if there is one, then
            // close the screen.
            15 -> {

                val msg = (`object` as BaseResponse).msg
                if (msg != null) {

                    showToast(msg)
                }
                finish()
            }

            17 -> {

                val msg = (`object` as BaseResponse).msg
                if (msg != null) {

                    showToast(msg)
                }
                finish()
            }
            // details of the contract being edited
            19 -> {
                // Copies the saved contract into request and the labels, then rebinds inputs so
                // pickers, radio groups and fee boxes show the loaded values.
                var bean = `object` as IntermediaryDetailsBean
                paymentAgreements.clear()
                bean.body?.agencyPaymentAgreementVOS?.let {
                    paymentAgreements.addAll(it)
                    yearAdapter?.setNewData(paymentAgreements)
                }

                bean.body?.let {

                    request.id = it.id
                    request.accountNo = it.accountNo
                    request.address = it.address
                    request.masterBroker = it.masterBroker
                    request.storeId = it.storeId
                    request.storeName = it.storeName
                    request.companyId = it.companyId
                    request.status = it.status
                    request.rentBranch = it.rentBranch
                    request.commissionAmount = it.commissionAmount
                    request.contractType = it.contractType
                    request.startTime = it.startTime
                    request.endTime = it.endTime
                    request.intermediaryNo = it.intermediaryNo
                    request.intermediarySysNo = it.intermediarySysNo
                    request.electricityFeeHolder = it.electricityFeeHolder
                    request.cleaningFeeHolder = it.cleaningFeeHolder
                    request.taxesFeeHolder = it.taxesFeeHolder
                    request.tvFeeHolder = it.tvFeeHolder
                    request.waterFeeHolder = it.waterFeeHolder
                    request.propertyFeeHolder = it.propertyFeeHolder
                    request.heatingFeeHolder = it.heatingFeeHolder
                    request.facilityRepairFeeHolder = it.facilityRepairFeeHolder
                    agency_intermediary_startTime.text = it.startTime
                    agency_intermediary_endTime.text = it.endTime
                    agency_intermediary_contractNumber.setText(it.intermediaryNo)

                    request.year = it.year
                    request.month = it.month
                    request.day = it.day
                    agency_intermediary_year.text = it.year.toString()
                    agency_intermediary_month.text = it.month.toString()
                    agency_intermediary_day.text = it.day.toString()
                    request.memberId = it.memberId
                    request.ownerId = it.ownerId
                    request.memberInfo = it.memberInfo
                    request.ownerInfo = it.ownerInfo
                    // The customer's details are copied into flat request fields as well as kept
                    // as memberInfo.
                    request.name = it.memberInfo.name
                    request.memberName = it.memberInfo.name
                    request.phoneNo = it.memberInfo.phoneNo
                    request.gender = it.memberInfo.gender
                    request.identity = it.memberInfo.identity
                    request.telephone = it.memberInfo.telephone
                    request.classification = it.memberInfo.classification
                    request.source = it.memberInfo.source


                    agency_intermediary_user_name.text = request.memberInfo.name
                    agency_intermediary_user_phoneNumber.text = request.memberInfo.phoneNo

                    agency_proprietor_user_name.text = request.ownerInfo.name
                    agency_proprietor_user_phoneNumber.text = request.ownerInfo.phoneNo




                    // Runs with request filled, so numeric and text inputs pre-fill from the
                    // loaded contract.
                    initInputs()
                    // If either saved facility list is empty, both are replaced by the defaults
                    // from code 8.
                    if (bean.body!!.numberFacilityList.isEmpty() || bean.body!!.unitFacilityList.isEmpty()) {
                        mPresenter?.getFacilityList()
                    } else {
                        unitFacilities.clear()
                        numberFacilities.clear()
                        unitFacilityPreview.clear()
                        numberFacilities.addAll(bean.body!!.numberFacilityList)
                        unitFacilities.addAll(bean.body!!.unitFacilityList)
                        // The preview keeps the first five unit facilities, in list order.
                        unitFacilities.forEach {
                            if (unitFacilityPreview.size < 5) {
                                unitFacilityPreview.add(it)
                            }
                        }
                        goodsAdapter?.setNewData(unitFacilityPreview)
                        costAdapter?.setNewData(numberFacilities)
                    }


                }
            }
            // default facility lists
            8 -> {

                // Default facility lists, used for new contracts and for edited ones saved without
                // facilities; the same list objects stay bound to the adapters.
                var bean = `object` as FacilityListBean
                unitFacilities.clear()
                numberFacilities.clear()
                unitFacilityPreview.clear()
                numberFacilities.addAll(bean.body.numberFacilityList)
                unitFacilities.addAll(bean.body.unitFacilityList)
                unitFacilities.forEach {
                    if (unitFacilityPreview.size < 5) {
                        unitFacilityPreview.add(it)
                    }
                }
                goodsAdapter?.setNewData(unitFacilityPreview)
                costAdapter?.setNewData(numberFacilities)
            }
        }
    }

    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {
        // A failed add or update empties the payment-agreement list; the next submit builds it
        // again anyway.
        if (requestCode == 15 || requestCode == 17) request.agencyPaymentAgreementRequests.clear()
    }

    /**
     * Receives the user picked in SelectUserActivity through EventBus on the main thread; only the
     * id goes into request, while name and phone go only to the labels.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ContractUser) {
        if (selectUserType == 0) {
            request.memberId = event.memberId
            agency_intermediary_user_name.text = event.name

            agency_intermediary_user_phoneNumber.text = event.phoneNo
        } else {
            request.ownerId = event.memberId

            agency_proprietor_user_name.text = event.name
            agency_proprietor_user_phoneNumber.text = event.phoneNo
        }
    }

    /**
     * Checks dates, owner, customer and each year's rent in that order, then asks for cost details
     * for every year; the contract itself is sent from code 3.
     */
    private fun submitContract() {

        if (!TextUtils.isEmpty(request.startTime) && !TextUtils.isEmpty(request.endTime)) {
            // -1 means no owner or customer has been picked yet.
            if (request.ownerId  == -1) {

                showToast("请选择业主")
                return
            }
            if (request.memberId  == -1) {

                showToast("请选择客户")
                return
            }
        } else {
            showToast("请选择合同开始日期和结束日期")
            return
        }
        paymentAgreements.forEach {

            // forEach is inline, so this return leaves submitContract at the first year without a
            // positive rent.
            if (it.rent <= 0) {
                showToast("请输入第${it.years}年的租金")
                return
            }
        }
        // Entries are added in the same order as the years. Code 3 in onDataLoadSucc finds each
        // entry again at index years - 1. Each submit builds the list again, with each year's cost
        // details emptied, so only the replies to this submit complete the set and the contract
        // is sent once.
        request.agencyPaymentAgreementRequests.clear()
        paymentAgreements.forEach {
            // With no years at all, no cost request goes out, so code 3 never sends the contract.
            it.agencyCostDetailRequests = listOf()
            request.agencyPaymentAgreementRequests.add(it)
            mPresenter?.getCostDetails(it)
        }

    }
}
