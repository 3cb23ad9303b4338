/*
 * Binds each lease-year AgencyPaymentAgreement row to an editable form and writes every edit
 * straight back into the adapter's backing data. convert fills the period and the year label, and
 * fills rent and advance days only when isUpdate is set. It then attaches a watcher to the
 * advance-days field and sends the rent field and four unit-price fields through initEdit. Each
 * watcher looks up its row by holder.layoutPosition at the moment of the edit, so it writes to
 * whichever item the holder shows at that time. The payment-way spinner and its listener share the
 * label list, and the listener stores the chosen label text in paymentWay.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.AgencyPaymentAgreement
import com.dorvotro.tyjr.ui.activity.PlanDetailsActivity

import com.dorvotro.tyjr.utils.AmountInputFilter
import com.dorvotro.tyjr.utils.AmountTextUtils

import org.angmarch.views.NiceSpinner

class AddLeaseYearListAdapter(context: Context, datas: List<AgencyPaymentAgreement>, isUpdate: Boolean = false) : BaseQuickAdapter<AgencyPaymentAgreement, BaseViewHolder>(R.layout.item_lease_contract, datas) {

    /**
     * Read at bind time by convert and initEdit; when false, no stored values are written into the
     * rent, days or price fields.
     */
    var isUpdate = isUpdate

    /**
     * Payment-way labels for the spinner. A spinner position indexes this list both when storing
     * and when restoring, and paymentWay holds the label text itself.
     */
    var list = mutableListOf("季付", "半年付", "一年付", "月付", "全付", "两月付")

    override fun convert(holder: BaseViewHolder, item: AgencyPaymentAgreement) {

        holder.setText(R.id.item_lease_contract_time, "${item.startTime} - ${item.endTime}")
        Log.e("test","${item.startTime} - ${item.endTime}")

        // The year label is one-based, so layout position 0 shows 第1年.
        holder.setText(R.id.item_lease_contract_year_number, "第${holder.layoutPosition + 1}年")

        if (isUpdate) {
            holder.setText(R.id.item_lease_contract_rentBranch, item.rent.toString())
            holder.setText(R.id.item_lease_contract_day, item.advancePaymentDays.toString())
        }
        holder.getView<EditText>(R.id.item_lease_contract_day).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0!!.isNotEmpty()) {
                    // Non-empty text is parsed with toInt, so "15" stores 15; clearing the field
                    // stores 0.
                    mData[holder.layoutPosition].advancePaymentDays = p0.toString().toInt()
                } else {
                    mData[holder.layoutPosition].advancePaymentDays = 0
                }
            }
        })

        initEdit(item.rent, holder.getView<EditText>(R.id.item_lease_contract_rentBranch), object : PlanDetailsActivity.UpdateText {
            override fun update(str: String) {
                if (!TextUtils.isEmpty(str)) {
                    mData[holder.layoutPosition].rent = str.toDouble()
                } else {
                    mData[holder.layoutPosition].rent = 0.0
                }
            }
        })

        initEdit(item.hygieneUnitPric, holder.getView<EditText>(R.id.agency_lease_item_healthMonthPrice), object : PlanDetailsActivity.UpdateText {
            override fun update(str: String) {
                if (!TextUtils.isEmpty(str)) {
                    mData[holder.layoutPosition].hygieneUnitPric = str.toDouble()
                } else {
                    mData[holder.layoutPosition].hygieneUnitPric = 0.0
                }
            }
        })

        initEdit(item.propertyUnitPric, holder.getView<EditText>(R.id.agency_lease_item_propertyMonthPrice), object : PlanDetailsActivity.UpdateText {
            override fun update(str: String) {
                if (!TextUtils.isEmpty(str)) {
                    mData[holder.layoutPosition].propertyUnitPric = str.toDouble()
                } else {
                    mData[holder.layoutPosition].propertyUnitPric = 0.0
                }
            }
        })

        initEdit(item.serviceUnitPric, holder.getView<EditText>(R.id.agency_lease_item_serviceMonthPrice), object : PlanDetailsActivity.UpdateText {
            override fun update(str: String) {
                if (!TextUtils.isEmpty(str)) {
                    mData[holder.layoutPosition].serviceUnitPric = str.toDouble()
                } else {
                    mData[holder.layoutPosition].serviceUnitPric = 0.0
                }
            }
        })

        initEdit(item.netUnitPric, holder.getView<EditText>(R.id.agency_lease_item_otherMonthPrice), object : PlanDetailsActivity.UpdateText {
            override fun update(str: String) {
                if (!TextUtils.isEmpty(str)) {
                    mData[holder.layoutPosition].netUnitPric = str.toDouble()
                } else {
                    mData[holder.layoutPosition].netUnitPric = 0.0
                }
            }
        })

        val spinner = holder.getView<NiceSpinner>(R.id.item_lease_contract_type)
        spinner.attachDataSource(list)
        // Stores the label at the chosen position; picking position 1 stores list[1].
        spinner.setOnSpinnerItemSelectedListener { parent, view, position, id ->
            mData[holder.layoutPosition].paymentWay = list[position]
        }
        // Select the payment way already stored for this item
        for (i in list.indices) {
            // The loop checks every label, so setSelectedIndex is never called when the stored
            // paymentWay matches none of them.
            if (list[i] == mData[holder.layoutPosition].paymentWay) {
                spinner.setSelectedIndex(i)
            }
        }
    }

    /**
     * Applies AmountInputFilter, prefills in update mode, then attaches the watcher that reports
     * edits through update. A null field is skipped entirely. A value of 0.0 leaves the field
     * empty even in update mode, also when a rebound row held another value.
     */
    private fun initEdit(d: Double, text: EditText?, update: PlanDetailsActivity.UpdateText) {
        // Assigning this fresh one-element array replaces any filters the field already had.
        val filters = arrayOf(AmountInputFilter())
        if (text != null) {
            text.filters = filters
        }
        if (isUpdate && text != null) {
            text.setText(if (d != 0.0) d.toString() else "")
        }
        // The watcher is added after setText, so the prefilled value does not reach update through
        // this new watcher.
        text?.addTextChangedListener(FilteredTextWatcher(text, update))
    }

    // Applies the input limits to the field and reports the new text
    private class FilteredTextWatcher(private val text: EditText, private val updateText: PlanDetailsActivity.UpdateText) : TextWatcher {

        override fun afterTextChanged(p0: Editable?) {
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // 2 is the decimal-place count passed to formatDecimal. The limits run before the
            // text is reported.
            AmountTextUtils.formatDecimal(text, p0, 2)

            AmountTextUtils.removeLeadingZeros(text, p0)

            AmountTextUtils.removeInvalidDot(text, p0)

            // An emptied field is reported as an empty string, which the callbacks in convert
            // store as 0.0.
            updateText.update("$p0")
        }

    }
}
