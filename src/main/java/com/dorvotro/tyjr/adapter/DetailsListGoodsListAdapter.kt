/*
 * Binds each FindDetailsListBeanBody to a name and an editable count. Each EditText keeps exactly
 * one TextWatcher, stored in the view's tag and swapped on every rebind, so edits land only in the
 * item the row currently shows.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.FindDetailsListBeanBody

/**
 * Goods rows of a room's list: the name and an editable count, written back into the item's
 * startNumber as it is typed (empty text stores 0).
 */
class DetailsListGoodsListAdapter(context: Context, datas: MutableList<FindDetailsListBeanBody>) :
        BaseQuickAdapter<FindDetailsListBeanBody, BaseViewHolder>(R.layout.item_details_goods, datas) {

    override fun convert(holder: BaseViewHolder, item: FindDetailsListBeanBody) {
        holder.setText(R.id.item_details_goods_name, item.facilityName)
        // The tag is null on a view's first bind, and the nullable cast lets that case through.
        val number = holder.getView<EditText>(R.id.item_details_goods_number)
        // The watcher of the item this view showed before goes first, so setText does not write there.
        number.removeTextChangedListener(number.tag as TextWatcher?)
        // The text is set while no watcher is attached, so showing the stored count never writes
        // it back.
        number.setText(item.startNumber.toString())
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The watcher captures this item, not a position. Text that is not an Int, such as
                // "" or "1.5", stores 0.
                item.startNumber = s.toString().toIntOrNull() ?: 0
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        // The watcher is kept in the tag so the next convert on this view can remove it before
        // setting new text.
        number.tag = watcher
        number.addTextChangedListener(watcher)
    }
}
