/*
 * Binds one row per contract year of AgencyPaymentAgreement into item_agency_contract, showing the
 * date range and a year label. It writes edits of rent, rent-free days, rent-free count,
 * advance-payment days and payment way back into mData. In update mode the numeric fields are
 * prefilled from the item first. Each convert call then attaches its own TextWatchers and spinner
 * listener, and each looks up its row through holder.layoutPosition when it fires. The spinner
 * gets list as its choices and is then set to the item's stored paymentWay.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.AgencyPaymentAgreement
import com.dorvotro.tyjr.utils.AmountInputFilter
import org.angmarch.views.NiceSpinner
import org.angmarch.views.OnSpinnerItemSelectedListener

/**
 * datas is handed to BaseQuickAdapter as the row data, and every watcher in convert writes through
 * mData.
 */
class AddAgencyYearListAdapter(
    context: Context,
    datas: MutableList<AgencyPaymentAgreement>,
    isUpdate: Boolean = false
) :
    BaseQuickAdapter<AgencyPaymentAgreement, BaseViewHolder>(R.layout.item_agency_contract, datas) {
    /**
     * When true, convert fills the four numeric fields from the item; when false it sets no text
     * on them.
     */
    var isUpdate: Boolean = false
    /**
     * Payment-way labels in spinner order: a picked index maps to a label here, and the stored
     * label maps back to an index on bind.
     */
    var list: MutableList<String> = mutableListOf<String>("季付", "半年付", "一年付", "月付","全付","两月付")

    init {
        // The constructor parameter shadows this property, so it must be copied here before any
        // bind.
        this.isUpdate = isUpdate
    }

    override fun convert(holder: BaseViewHolder, item: AgencyPaymentAgreement) {
        holder.setText(R.id.item_agency_contract_time, item.startTime + " - " + item.endTime)
        // layoutPosition is zero-based, so the first row reads 第1年 and the third 第3年.
        holder.setText(R.id.item_agency_contract_year_number, "第" + (holder.layoutPosition + 1) + "年")
        // These texts are set before this call's watchers are attached, so these watchers do not
        // write the prefill back.
        if (isUpdate) {
            holder.setText(R.id.item_agency_contract_rentBranch, item.rent.toString())
            holder.setText(R.id.item_agency_contract_day, item.rentFreeDays.toString())
            holder.setText(R.id.item_agency_contract_number, item.rentFreeNumber.toString())
            holder.setText(R.id.item_agency_advancePayment_day, item.advancePaymentDays.toString())
        }
        // Writes go to mData[holder.layoutPosition], not to the captured item, so they land on
        // whichever row this holder shows when the text changes. The rent takes only an amount,
        // so a point typed first becomes "0." and the text always parses.
        holder.getView<EditText>(R.id.item_agency_contract_rentBranch).filters = arrayOf<InputFilter>(AmountInputFilter())
        holder.getView<EditText>(R.id.item_agency_contract_rentBranch)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    sequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                    if (sequence?.length!! > 0) {
                        mData[holder.layoutPosition].rent = sequence.toString().toDouble()
                    } else mData[holder.layoutPosition].rent = 0.0
                }

                override fun afterTextChanged(editable: Editable?) {
                }
            })
        holder.getView<EditText>(R.id.item_agency_advancePayment_day).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            // Same empty-means-zero rule, but parsed with toInt, so "15" stores 15 whole days.
            override fun onTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                if (sequence?.length!! > 0)
                    mData[holder.layoutPosition].advancePaymentDays = sequence.toString().toInt()
                else mData[holder.layoutPosition].advancePaymentDays = 0 }

            override fun afterTextChanged(editable: Editable?) {}
        })
        holder.getView<EditText>(R.id.item_agency_contract_day).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    sequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                    // Rent-free days: empty stores 0, otherwise the whole text as an Int.
                    if (sequence?.length!! > 0)
                        mData[holder.layoutPosition].rentFreeDays = sequence.toString().toInt()
                    else mData[holder.layoutPosition].rentFreeDays = 0
                }

                override fun afterTextChanged(editable: Editable?) {
                }
            })
        holder.getView<EditText>(R.id.item_agency_contract_number).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    sequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                    // rentFreeNumber follows the same rule as rent-free days.
                    if (sequence?.length!! > 0)
                        mData[holder.layoutPosition].rentFreeNumber = sequence.toString().toInt()
                    else mData[holder.layoutPosition].rentFreeNumber = 0
                }

                override fun afterTextChanged(editable: Editable?) {
                }
            })
        val spinner = holder.getView<NiceSpinner>(R.id.item_agency_contract_type)
        // The labels are attached on every bind, so each spinner shows the same six choices.
        spinner.attachDataSource(list)
        spinner.setOnSpinnerItemSelectedListener(object : OnSpinnerItemSelectedListener {
            override fun onItemSelected(parent: NiceSpinner?, view: View?, position: Int, id: Long) {
                // Stores the label rather than the index, so the loop below can match it on the
                // next bind.
                mData[holder.layoutPosition].paymentWay = list[position]
            }
        })
        // Selects the index whose label equals paymentWay; a stored "一年付" selects index 2. If
        // nothing matches, this loop assigns no selectedIndex.
        for ((i, s) in list.withIndex()) {
            if (list[i] == mData[holder.layoutPosition].paymentWay)
                spinner.selectedIndex = i
        }
    }
}
