/*
 * Binds each Plan to a plan_item row in a BaseQuickAdapter list. convert fills the number and type
 * labels, maps roomType to a second label, and sets the switch from isShow. It also registers four
 * child views for item-child clicks, so the host's listener tells them apart by view id.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kyleduo.switchbutton.SwitchButton
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.Plan

class PlanListAdapter : BaseQuickAdapter<Plan, BaseViewHolder> {
    constructor(context: Context, datas: MutableList<Plan>) : super(R.layout.plan_item, datas) {

    }

    override fun convert(holder: BaseViewHolder, item: Plan) {
        // A type of 1 shows a fixed label. Any other type shows bedRoomNo after a leading zero, so
        // bedRoomNo 3 reads "03".
        if (item.type == 1) {
            holder.setText(R.id.plan_item_number, "房源编号 " + item.planId)
            holder.setText(R.id.plan_item_type, "整租")
        } else {
            holder.setText(R.id.plan_item_type, "0" + item.bedRoomNo)
            holder.setText(R.id.plan_item_number, "房源编号 " + item.planId)
        }
//        0整租，1主卧，2次卧，3优化,4阳台，5独卫，6独卫阳台，7主卧阳台
        when (item.roomType) {
            0 -> {
                holder.setText(R.id.plan_item_type1, "整租")
            }
            1 -> {
                holder.setText(R.id.plan_item_type1, "主卧")
            }
            2 -> {
                holder.setText(R.id.plan_item_type1, "次卧")
            }
            3 -> {
                holder.setText(R.id.plan_item_type1, "优化间")
            }
            4 -> {
                holder.setText(R.id.plan_item_type1, "阳台间")
            }
            5 -> {
                holder.setText(R.id.plan_item_type1, "独卫")
            }
            6 -> {
                holder.setText(R.id.plan_item_type1, "独卫阳台")
            }
            7 -> {
                holder.setText(R.id.plan_item_type1, "主卧阳台")
            }
        }
        var button: SwitchButton = holder.getView(R.id.plan_item_SwitchButton)
        // Only isShow 0 unchecks the switch; any other value, such as 2, checks it.
        button.setChecked(if (item.isShow == 0) false else true)
        holder.addOnClickListener(R.id.plan_item_SwitchButton)
        holder.addOnClickListener(R.id.plan_item_send)
        holder.addOnClickListener(R.id.plan_item_add)
        holder.addOnClickListener(R.id.plan_item_project)
    }

}
