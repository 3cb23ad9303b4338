/*
 * Shows each UnitFacility's name and count in an EditText. Typed counts are written back into
 * mData by a TextWatcher added during binding.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.request.UnitFacility

/**
 * Rows edit the number of each UnitFacility in mData in place. The list has a header, so the data
 * index is layoutPosition - 1.
 */
class ContractGoodsListAdapter(context: Context, datas: MutableList<UnitFacility>) :
        BaseQuickAdapter<UnitFacility, BaseViewHolder>(R.layout.item_details_goods, datas) {

    override fun convert(holder: BaseViewHolder, item: UnitFacility) {
        holder.setText(R.id.item_details_goods_name, item.name)
        holder.setText(R.id.item_details_goods_number, item.number.toString())

        // The watcher reads the holder's position when the text is edited, not the position of the
        // item bound here.
        holder.getView<EditText>(R.id.item_details_goods_number).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Empty text stores 0. Any other text is parsed as an Int.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0!!.isNotEmpty()) {
                    // The header takes adapter position 0, so layout position 1 maps to mData[0]
                    // and layout position 3 maps to mData[2].
                    mData[holder.layoutPosition - 1].number = p0.toString().toInt()
                } else {
                    mData[holder.layoutPosition - 1].number = 0
                }
            }
        })
    }
}
