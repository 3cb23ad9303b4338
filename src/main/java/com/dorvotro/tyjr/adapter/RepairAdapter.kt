/*
 * Binds each SearchDepositBeanRow to a text block and six click targets. The class is open, so
 * RepairUserAdapter reuses the same binding unchanged.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.SearchDepositBeanRow

/**
 * Repair orders: who reported it, the phone, the house and what is broken. The call row and the
 * status, assign and details buttons reach the screen's child-click listener.
 */
open class RepairAdapter(context: Context, datas: MutableList<SearchDepositBeanRow>) :
        BaseQuickAdapter<SearchDepositBeanRow, BaseViewHolder>(R.layout.item_repair, datas) {

    override fun convert(holder: BaseViewHolder, item: SearchDepositBeanRow) {
        // Name, address and content fall back to empty text, so the four labelled lines stay in
        // place.
        holder.setText(R.id.item_info, "报修人：${item.memberName ?: ""}\n电话：${item.memberPhoneNo}\n" +
                "地址：${item.houseAddress ?: ""}\n报修内容：${item.repairContent ?: ""}")
        // All six ids are registered on every bind. The call row and the five buttons share one
        // listener, which tells them apart by view id.
        holder.addOnClickListener(R.id.item_repair_call1, R.id.item_repair_btn_untreated,
                R.id.item_repair_btn_processing, R.id.item_repair_btn_success,
                R.id.item_repair_btn_allocation, R.id.item_repair_btn_look_details)
    }
}
