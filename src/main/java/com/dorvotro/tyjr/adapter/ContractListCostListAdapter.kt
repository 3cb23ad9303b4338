/*
 * Binds NumberFacility rows to a name and two integer fields, startNumber and remainNumber, and
 * copies every edit back into the backing list. Each row reads and writes mData one place before
 * its layout position, so the holder at layout position 3 shows and edits mData[2]. Each EditText
 * keeps its current watcher in its tag. convert removes that watcher before it builds and adds a
 * new one.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.request.NumberFacility

class ContractListCostListAdapter(context: Context, datas: List<NumberFacility>) : BaseQuickAdapter<NumberFacility, BaseViewHolder>(R.layout.item_details_cost, datas) {

    override fun convert(holder: BaseViewHolder, item: NumberFacility) {
        holder.setText(R.id.item_details_cost_name, item.name)
        holder.setText(R.id.item_details_cost_number1, mData[holder.layoutPosition - 1].startNumber.toString())
        holder.setText(R.id.item_details_cost_number2, mData[holder.layoutPosition - 1].remainNumber.toString())

        val number1 = holder.getView<EditText>(R.id.item_details_cost_number1)
        // The watcher of this view's last bind goes first, so a rebound row keeps one watcher.
        number1.removeTextChangedListener(number1.tag as TextWatcher?)
        // The watcher goes into the tag before it is added, so the next bind of this view can find
        // and remove this exact instance.
        number1.tag = object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Non-empty text is parsed with toInt, so "7" stores 7 in startNumber; an emptied
                // field stores 0.
                if (p0!!.isNotEmpty()) {
                    mData[holder.layoutPosition - 1].startNumber = p0.toString().toInt()
                } else {
                    mData[holder.layoutPosition - 1].startNumber = 0
                }
            }
        }
        number1.addTextChangedListener(number1.tag as TextWatcher)

        val number2 = holder.getView<EditText>(R.id.item_details_cost_number2)
        // The watcher of this view's last bind goes first, so a rebound row keeps one watcher.
        number2.removeTextChangedListener(number2.tag as TextWatcher?)
        number2.tag = object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0!!.isNotEmpty()) {
                    // This follows the same rule as startNumber: parsed text is stored in
                    // remainNumber, and an empty field stores 0.
                    mData[holder.layoutPosition - 1].remainNumber = p0.toString().toInt()
                } else {
                    mData[holder.layoutPosition - 1].remainNumber = 0
                }
            }
        }
        number2.addTextChangedListener(number2.tag as TextWatcher)
    }
}
