/*
 * Shows an editable form for one Plan passed in through the intent, writes each edit straight back
 * into that Plan, and submits it through the presenter. initData reads the Plan from the "data"
 * extra, fills every widget from it, and attaches listeners; each spinner, text field and date
 * picker then changes the shared plan field in place. Photo choice is handed to
 * PlanSelectPhotoActivity, and the resulting photo list comes back through a main-thread EventBus
 * subscriber that rewrites ossIds and firstPicture. Submit passes the edited Plan to the
 * presenter, and a success callback with request code 1 shows the server message and closes the
 * screen.
 */
package com.dorvotro.tyjr.ui.activity

import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.TimeUtils
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.Plan
import com.dorvotro.tyjr.bean.RoomPhoto
import com.dorvotro.tyjr.mvp.contract.PlanContract
import com.dorvotro.tyjr.mvp.presenter.PlanPresenter
import com.dorvotro.tyjr.utils.AmountInputFilter
import com.dorvotro.tyjr.utils.AmountTextUtils
import com.wujia.lib_common.data.network.exception.ApiException
import com.wujia.lib_common.network.BaseResponse2
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_plan_details.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 类的介绍：规划 详情
 */
class PlanDetailsActivity : BaseMvpActivity<PlanPresenter>(), PlanContract.View {

    /**
     * The single Plan being edited; every listener below writes into this same object, so submit
     * sends whatever values the widgets last wrote.
     */
    private var plan: Plan? = null

    /**
     * Shared by both date pickers, so leaseEndDate and vacancyDate are stored as year-month-day
     * text in this one pattern.
     */
    private var dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    override val layout: Int
        get() = R.layout.activity_plan_details

    override fun initData(savedInstanceState: Bundle?) {
        setTitleBar("房源规划详情")
        // Without extras nothing is bound, and the submit, cancel and photo rows get no click
        // listeners.
        if (intent.extras != null) {
            plan = intent.getParcelableExtra<Parcelable>("data") as Plan
            if(plan!=null){
                // Count choices for the room, hall, bathroom and bedroom spinners: position p
                // stands for the count p+1, so positions 0..9 give counts 1..10.
                val data: List<String> = mutableListOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10")
                // For type 1 the room-type row is hidden and only the address plus the whole-rent
                // label is shown; every other type gets the room-type and bedroom-count spinners.
                if (plan!!.type == 1) {//整租
                    plan_details_room_type_lin.visibility = View.GONE
                    plan_details_address.text = intent.getStringExtra("address")+" - 整租"
                } else {
                    // The suffix is " - 0" followed by bedRoomNo, so bedRoomNo 3 shows as
                    // "<address> - 03".
                    plan_details_address.text = intent.getStringExtra("address")+" - 0" + plan!!.bedRoomNo
                    // The chosen position is stored directly as roomType, so roomType is expected
                    // to be an index 0..7 into this list.
                    val roomTypeData = mutableListOf("整租", "主卧", "次卧", "优化间", "阳台间", "独卫", "独卫阳台", "主卧阳台")
                    plan_details_room_type.attachDataSource(roomTypeData)
                    plan_details_room_type.setOnSpinnerItemSelectedListener{ parent, view, position, id ->
                        plan!!.roomType = position
                    }
                    plan_details_room_type.setSelectedIndex(plan!!.roomType)
                    plan_details_room_count.attachDataSource(data)
                    // Stored counts are 1-based and spinner positions 0-based: bedRoomNum 3
                    // selects position 2. A stored 0 selects position 0 instead of -1, and picking
                    // that position writes 1 back.
                    plan_details_room_count.setSelectedIndex(if(plan!!.bedRoomNum>0) (plan!!.bedRoomNum-1) else plan!!.bedRoomNum)
                    plan_details_room_count.setOnSpinnerItemSelectedListener { parent, view, position, id ->
                        plan!!.bedRoomNum=position+1
                    }
                }
                plan_details_room_number_type1.attachDataSource(data)
                // Same 1-based to 0-based mapping as bedRoomNum, applied to room, then to hall and
                // bathroom in the next two spinners.
                plan_details_room_number_type1.setSelectedIndex(if(plan!!.room>0) (plan!!.room-1) else plan!!.room)
                plan_details_room_number_type1.setOnSpinnerItemSelectedListener { parent, view, position, id ->
                    plan!!.room=position+1
                }
                plan_details_room_number_type2.attachDataSource(data)
                plan_details_room_number_type2.setSelectedIndex(if(plan!!.hall>0) (plan!!.hall-1) else plan!!.hall)
                plan_details_room_number_type2.setOnSpinnerItemSelectedListener { parent, view, position, id ->
                    plan!!.hall=position+1
                }
                plan_details_room_number_type3.attachDataSource(data)
                plan_details_room_number_type3.setSelectedIndex(if(plan!!.bathroom>0) (plan!!.bathroom-1) else plan!!.bathroom)
                plan_details_room_number_type3.setOnSpinnerItemSelectedListener { parent, view, position, id ->
                    plan!!.bathroom=position+1
                }
                // The orientation index is stored as is in oriented, with no offset, so valid
                // values are 0..11.
                val room_orientation_data =  listOf("朝南","朝西","朝东","朝北","朝东北","朝东南","朝西北","朝西南","三面朝向","360°朝向","南北通透","东西通透")
                plan_details_room_orientation.attachDataSource(room_orientation_data)
                plan_details_room_orientation.setSelectedIndex(plan!!.oriented)
                plan_details_room_orientation.setOnSpinnerItemSelectedListener{ parent, view, position, id ->
                    plan!!.oriented = position
                }
                // Every price-style field follows this pattern: each text change parses the text
                // into its Plan field, and clearing the field stores 0.0.
                bindPrice(plan!!.area,plan_details_room_area_number,object :
                    UpdateText {
                    override fun update(str: String) {
                        if (!TextUtils.isEmpty(str)) {
                            plan!!.area = str.toDouble()
                        }else{
                            plan!!.area=0.0
                        }
                    }
                })
                // Monthly prices (self, short, free, flat rent, then health, property, service and
                // other monthly fees) are bound the same way as area.
                bindPrice(plan!!.selfRentPrice,plan_details_selfRentPrice,object :
                    UpdateText {
                    override fun update(str: String) {
                        if (!TextUtils.isEmpty(str)) {
                            plan!!.selfRentPrice = str.toDouble()
                        }else{
                            plan!!.selfRentPrice=0.0
                        }
                    }
                })
                bindPrice(plan!!.shortRentPrice,plan_details_shortRentPrice,object :
                    UpdateText {
                    override fun update(str: String) {
                        if (!TextUtils.isEmpty(str)) {
                            plan!!.shortRentPrice = str.toDouble()
                        }else{
                            plan!!.shortRentPrice=0.0
                        }
                    }
                })
                bindPrice(plan!!.freePrice,plan_details_freePrice,object :
                    UpdateText {
                    override fun update(str: String) {
                        if (!TextUtils.isEmpty(str)) {
                            plan!!.freePrice = str.toDouble()
                        }else{
                            plan!!.freePrice=0.0
                        }
                    }
                })
                bindPrice(plan!!.flatRentPrice,plan_details_flatRentPrice,object :
                    UpdateText {
                    override fun update(str: String) {
                        if (!TextUtils.isEmpty(str)) {
                            plan!!.flatRentPrice = str.toDouble()
                        }else{
                            plan!!.flatRentPrice=0.0
                        }
                    }
                })
                bindPrice(plan!!.healthMonthPrice,plan_details_healthMonthPrice,object :
                    UpdateText {
                    override fun update(str: String) {
                        if (!TextUtils.isEmpty(str)) {
                            plan!!.healthMonthPrice = str.toDouble()
                        }else{
                            plan!!.healthMonthPrice=0.0
                        }
                    }
                })
                bindPrice(plan!!.propertyMonthPrice,plan_details_propertyMonthPrice,object :
                    UpdateText {
                    override fun update(str: String) {
                        if (!TextUtils.isEmpty(str)) {
                            plan!!.propertyMonthPrice = str.toDouble()
                        }else{
                            plan!!.propertyMonthPrice=0.0
                        }
                    }
                })
                bindPrice(plan!!.serviceMonthPrice,plan_details_serviceMonthPrice,object :
                    UpdateText {
                    override fun update(str: String) {
                        if (!TextUtils.isEmpty(str)) {
                            plan!!.serviceMonthPrice = str.toDouble()
                        }else{
                            plan!!.serviceMonthPrice=0.0
                        }
                    }
                })
                bindPrice(plan!!.otherMonthPrice,plan_details_otherMonthPrice,object :
                    UpdateText {
                    override fun update(str: String) {
                        if (!TextUtils.isEmpty(str)) {
                            plan!!.otherMonthPrice = str.toDouble()
                        }else{
                            plan!!.otherMonthPrice=0.0
                        }
                    }
                })
                // The first-payment amounts (rent, health, manage, heating, service, other) use
                // the same binding; emptied fields become 0.0.
                bindPrice(plan!!.rentFirstPrice,plan_details_rentFirstPrice,object :
                    UpdateText {
                    override fun update(str: String) {
                        if (!TextUtils.isEmpty(str)) {
                            plan!!.rentFirstPrice = str.toDouble()
                        }else{
                            plan!!.rentFirstPrice=0.0
                        }
                    }
                })
                bindPrice(plan!!.healthFirstPrice,plan_details_healthFirstPrice,object :
                    UpdateText {
                    override fun update(str: String) {
                        if (!TextUtils.isEmpty(str)) {
                            plan!!.healthFirstPrice = str.toDouble()
                        }else{
                            plan!!.healthFirstPrice=0.0
                        }
                    }
                })
                bindPrice(plan!!.manageFirstPrice,plan_details_manageFirstPrice,object :
                    UpdateText {
                    override fun update(str: String) {
                        if (!TextUtils.isEmpty(str)) {
                            plan!!.manageFirstPrice = str.toDouble()
                        }else{
                            plan!!.manageFirstPrice=0.0
                        }
                    }
                })
                bindPrice(plan!!.heatingFirstPrice,plan_details_heatingFirstPrice,object :
                    UpdateText {
                    override fun update(str: String) {
                        if (!TextUtils.isEmpty(str)) {
                            plan!!.heatingFirstPrice = str.toDouble()
                        }else{
                            plan!!.heatingFirstPrice=0.0
                        }
                    }
                })
                bindPrice(plan!!.serviceFirstPrice,plan_details_serviceFirstPrice,object :
                    UpdateText {
                    override fun update(str: String) {
                        if (!TextUtils.isEmpty(str)) {
                            plan!!.serviceFirstPrice = str.toDouble()
                        }else{
                            plan!!.serviceFirstPrice=0.0
                        }
                    }
                })
                bindPrice(plan!!.otherFirstPrice,plan_details_otherFirstPrice,object :
                    UpdateText {
                    override fun update(str: String) {
                        if (!TextUtils.isEmpty(str)) {
                            plan!!.otherFirstPrice = str.toDouble()
                        }else{
                            plan!!.otherFirstPrice=0.0
                        }
                    }
                })
                // Remark is free text with no input filter; clearing it stores an empty string.
                bindText(plan!!.remark,plan_details_remark,object :
                    UpdateText {
                    override fun update(str: String) {
                        if (!TextUtils.isEmpty(str)) {
                            plan!!.remark = str
                        }else{
                            plan!!.remark=""
                        }
                    }
                })
                // Set once here from ossIds; the photo subscriber later changes ossIds without
                // refreshing this label.
                plan_details_isImg.text= if(TextUtils.isEmpty(plan!!.ossIds)) "无" else "有"

                // Copies planId into id before display, so the shown ID and the submitted id both
                // equal planId.
                plan!!.id=plan!!.planId
                plan_details_id.text=plan!!.id.toString()
                plan_details_houseSourceNo.text=plan!!.houseSourceNo

                // Each picker is built once and reused on every click; a confirmed date is
                // formatted with dateFormat and written both to the label and to the Plan.
                val endDatePicker = TimePickerBuilder(this,object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        val dateText = TimeUtils.date2String(date,dateFormat)
                        plan_details_leaseEndDate.text=dateText
                        plan!!.leaseEndDate=dateText
                    }
                }).setCancelText("取消")
                    .setSubmitText("确认")
                    .build()

                val vacancyDatePicker = TimePickerBuilder(this,object : OnTimeSelectListener{
                    override fun onTimeSelect(date: Date?, v: View?) {
                        val dateText = TimeUtils.date2String(date,dateFormat)
                        plan_details_vacancyDate.text=dateText
                        plan!!.vacancyDate=dateText
                    }
                }).setCancelText("取消")
                    .setSubmitText("确认")
                    .build()

                plan_details_leaseEndDate.setOnClickListener {
                    endDatePicker.show();
                }
                plan_details_vacancyDate.setOnClickListener {
                    vacancyDatePicker.show();
                }

                // Initial labels come straight from the Plan's stored strings; they change only
                // when a picker confirms a date.
                plan_details_leaseEndDate.text=plan!!.leaseEndDate
                plan_details_vacancyDate.text=plan!!.vacancyDate

                // Passes the Plan with all edits made so far to the photo picker under request
                // code 9; the photo list it produces is handled by onMessageEvent.
                plan_details_img_lin.setOnClickListener {
                    val bundle= Bundle()
                    bundle.putParcelable("data",plan)
                    toActivityForResult(PlanSelectPhotoActivity::class.java,bundle,9)
                }

                plan_details_submit.setOnClickListener {
                    // Sends the mutated Plan object; the outcome is reported through
                    // onDataLoadSucc or onDataLoadFailed.
                    mPresenter?.submitPlan(plan!!)
                }

                plan_details_cancel.setOnClickListener {
                    finish()
                }

            }

        }

    }


    /**
     * Rebuilds ossIds as the ids of photos with isShow, comma-joined in list order, and sets
     * firstPicture from photos marked isFirst (the last such photo wins). Example: shown ids 5 and
     * 9 with 8 hidden give "5,9,", trimmed to "5,9".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(mPhotos: List<RoomPhoto>) {
        val oss= StringBuilder()
        for (photo in mPhotos) {
            if(photo.isShow){
                oss.append(photo.id).append(",")
            }
            if(photo.isFirst){
                plan?.firstPicture=photo.id.toString()
            }
        }
        // With no shown photos the builder is empty, lastIndexOf returns -1, and ossIds becomes an
        // empty string.
        if(plan!=null){
            // drop the trailing comma
            plan!!.ossIds=if(oss.lastIndexOf(",")==-1) oss.toString() else oss.toString().substring(0,oss.length-1)
        }
    }


    /**
     * Presenter errors are shown only as a toast; the screen stays open.
     */
    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    /**
     * Creates a fresh presenter each time the base class asks for one.
     */
    override fun createPresenter(): PlanPresenter? {
        return PlanPresenter()
    }

    /**
     * If the text holds more than one dot, removes its last character: "1.2." becomes "1.2", while
     * "1.2" is returned as is. The cut uses text.length, which equals resultText.length at that
     * point.
     */
    fun checkText(text: String): String {
        var resultText = text
        if (resultText.indexOf(".") != resultText.lastIndexOf(".")) {
            resultText = resultText.substring(0, text.length - 1)
        }
        return resultText
    }

    /**
     * The initial text is set before the watcher is added, so filling the field does not call
     * update; after that every keystroke passes the full current text.
     */
    private fun bindText(s1: String, t: EditText?, updateText: UpdateText) {
        t?.setText(s1)
        t?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateText.update(s.toString())
            }
        })
    }

    /**
     * A zero price leaves the field empty instead of showing "0.0"; non-zero values use
     * Double.toString, so 1500 shows as "1500.0". The filter and initial text are applied before
     * the watcher, so the initial fill writes nothing back.
     */
    private fun bindPrice(price:Double,t:EditText?,updateText: UpdateText) {
        t?.filters = arrayOf(AmountInputFilter())
        if (price!=0.0)
            t?.setText(price.toString())
        t?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The three AmountTextUtils calls run in this order on each change, and the resulting
            // text is then copied into the Plan through updateText.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                AmountTextUtils.formatDecimal(t, s, 2)
                AmountTextUtils.removeLeadingZeros(t, s)
                AmountTextUtils.removeInvalidDot(t, s)
                updateText.update(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Single-method callback that each bound field supplies to write its current text into one
     * Plan field.
     */
    fun interface UpdateText {
        fun update(text: String)
    }

    /**
     * Only request code 1 is handled: show the response message when there is one, then close the
     * screen; other codes are ignored.
     */
    override fun onDataLoadSucc(requestCode: Int, any: Any) {
        when (requestCode) {
            1 -> {
                val apiResponse = any as BaseResponse2
                if (apiResponse.msg != null) {
                    showToast(apiResponse.msg)
                }
                finish()
            }
        }
    }

    /**
     * Failures produce no UI here, so the form stays open with its current edits.
     */
    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {

    }


}
