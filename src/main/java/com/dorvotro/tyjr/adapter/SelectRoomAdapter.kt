/*
 * Binds each Plan to a room cell whose selected state is derived from isPlan. The screen changes
 * the selection by changing isPlan and rebinding.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.Plan

/**
 * Rooms of a ledger entry; a planned room (isPlan 2) is shown selected. A tap on the cell goes to
 * the child-click listener.
 */
class SelectRoomAdapter(context: Context, datas: MutableList<Plan>) :
        BaseQuickAdapter<Plan, BaseViewHolder>(R.layout.item_select_room, datas) {

    override fun convert(holder: BaseViewHolder, item: Plan) {
        // As in PlanListAdapter: type 1 is the whole house, otherwise the bedroom number, e.g. "02".
        holder.setText(R.id.item_info, if (item.type == 1) "整租" else "0" + item.bedRoomNo)
        // Only isPlan 2 selects the cell. Any other value, such as 0 or 1, shows it unselected,
        // and recycled cells are reset on every bind.
        holder.getView<View>(R.id.item_room_Lin).isSelected = item.isPlan == 2
        holder.addOnClickListener(R.id.item_room_Lin)
    }
}
