/*
 * Binds one row per contract year into item_intermendiary_contract and writes edits of
 * advance-payment days, rent-free days, rent and payment way into mData at holder.layoutPosition.
 * Rent goes through bindRentField. It applies AmountInputFilter, prefills in update mode and
 * attaches a FormattedTextWatcher, whose UpdateText callback parses the text into rent. The other
 * numeric fields use plain TextWatchers. The spinner stores and restores paymentWay by its label.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import com.dorvotro.tyjr.utils.AmountInputFilter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.AgencyPaymentAgreement
import com.dorvotro.tyjr.ui.activity.PlanDetailsActivity
import org.angmarch.views.NiceSpinner
import org.angmarch.views.OnSpinnerItemSelectedListener

class AddIntermediaryYearListAdapter(
    context: Context,
    datas: MutableList<AgencyPaymentAgreement>,
    isUpdate: Boolean = false
) :
    BaseQuickAdapter<AgencyPaymentAgreement, BaseViewHolder>(R.layout.item_intermendiary_contract, datas) {
    /**
     * Only when true are advance-payment days, rent-free days and a nonzero rent prefilled.
     */
    var isUpdate: Boolean = false
    var list: MutableList<String> = mutableListOf<String>("季付", "半年付", "一年付", "月付","全付","两月付")

    init {
        this.isUpdate = isUpdate
    }

    override fun convert(holder: BaseViewHolder, item: AgencyPaymentAgreement) {
        holder.setText(R.id.item_intermediary_contract_time, item.startTime + " - " + item.endTime)
        Log.e("test", item.startTime + " - " + item.endTime)
        // Zero-based position plus one, so the second row reads 第2年.
        holder.setText(R.id.item_intermediary_contract_year_number, "第" + (holder.layoutPosition + 1) + "年")
        if (isUpdate) {
            holder.setText(R.id.item_intermediary_contract_day, item.advancePaymentDays.toString())
            holder.setText(R.id.item_intermediary_free_day, item.rentFreeDays.toString())
        }
        holder.getView<EditText>(R.id.item_intermediary_contract_day).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    sequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                    // Empty text stores 0; otherwise the whole text is parsed with toInt, so "30"
                    // stores 30.
                    if (sequence?.length!! > 0)
                        mData[holder.layoutPosition].advancePaymentDays = sequence.toString().toInt()
                    else mData[holder.layoutPosition].advancePaymentDays = 0

                }

                override fun afterTextChanged(editable: Editable?) {
                }
            })
        holder.getView<EditText>(R.id.item_intermediary_free_day).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    sequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                    // Rent-free days use the same empty-means-zero rule.
                    if (sequence?.length!! > 0)
                        mData[holder.layoutPosition].rentFreeDays = sequence.toString().toInt()
                    else mData[holder.layoutPosition].rentFreeDays = 0
                }

                override fun afterTextChanged(editable: Editable?) {
                }
            })
        //租金
        bindRentField(item.rent, holder.getView(R.id.item_intermediary_contract_rentBranch),object :PlanDetailsActivity.UpdateText{
            // Called by FormattedTextWatcher after its three formatting calls; empty text gives
            // rent 0.0, and "850.5" gives 850.5.
            override fun update(str: String) {
                if (!TextUtils.isEmpty(str)){
                    mData[holder.layoutPosition].rent = str.toDouble() } else {
                    mData[holder.layoutPosition].rent = 0.0
                }
            }
        })
        val spinner = holder.getView<NiceSpinner>(R.id.item_intermediary_contract_type)
        spinner.attachDataSource(list)
        spinner.setOnSpinnerItemSelectedListener(object : OnSpinnerItemSelectedListener {
            override fun onItemSelected(parent: NiceSpinner?, view: View?, position: Int, id: Long) {
                // Stores the label, which the loop below matches to restore the selection.
                mData[holder.layoutPosition].paymentWay = list[position]
            }
        })
        // Picks the index whose label equals paymentWay; with no match this loop leaves
        // selectedIndex unassigned.
        for ((i, s) in list.withIndex()) {
            if (list[i] == mData[holder.layoutPosition].paymentWay)
                spinner.selectedIndex = i
        }
    }

    /**
     * The filter is set first, then the prefill, then the watcher, so the prefilled value is not
     * passed back through updateText.
     */
    private fun bindRentField(d: Double, text: EditText?, updateText: PlanDetailsActivity.UpdateText) {
        val filters = arrayOf<InputFilter>(AmountInputFilter())
        text?.filters = filters
        // A rent of 0.0 is not written, so a zero rent sets no text here; 1200.0 would show as
        // "1200.0".
        if (isUpdate && d != 0.0 && text != null) {
            text?.setText(d.toString())
        }
        text?.addTextChangedListener(FormattedTextWatcher(text, updateText))
    }

}
