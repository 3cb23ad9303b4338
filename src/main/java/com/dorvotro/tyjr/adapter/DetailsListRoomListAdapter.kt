/*
 * Turns each FindRoomBeanBody into one selectable cell labelled from roomTypes. Selection lives in
 * the items' isSelect and is only displayed here.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.FindRoomBeanBody

/**
 * Room cells: the room type, highlighted while isSelect is set. A tap on the cell reaches the
 * screen's child-click listener, which changes the selection.
 */
class DetailsListRoomListAdapter(context: Context, datas: MutableList<FindRoomBeanBody>) :
        BaseQuickAdapter<FindRoomBeanBody, BaseViewHolder>(R.layout.item_details_list_top, datas) {
    // Indexed by roomType, as in the plan screens.
    private val roomTypes = listOf("整租", "主卧", "次卧", "优化间", "阳台间", "独卫", "独卫阳台", "主卧阳台")

    override fun convert(holder: BaseViewHolder, item: FindRoomBeanBody) {
        // getOrElse keeps an unknown roomType from throwing. For example, 0 shows 整租, 3 shows 优化间,
        // and 8 or -1 show empty text.
        holder.setText(R.id.item_details_list_top_btn, roomTypes.getOrElse(item.roomType) { "" })
        // The highlight is reapplied on every bind, so a recycled cell drops a stale highlight.
        holder.getView<View>(R.id.item_details_list_top_btn).isSelected = item.isSelect
        holder.addOnClickListener(R.id.item_details_list_top_btn)
    }
}
