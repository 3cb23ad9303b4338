/*
 * Renders each ContractCheck as one cell labelled with name, whose selected state mirrors
 * isSelect. The adapter keeps no state of its own, so a change to isSelect shows only after a
 * rebind.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.ContractCheck

/**
 * Approve/revoke cells of a contract; the cells that can be acted on next (isSelect) are shown
 * selected. A tap is reported to the child-click listener.
 */
class ContractCheckListAdapter(context: Context, datas: MutableList<ContractCheck>) :
        BaseQuickAdapter<ContractCheck, BaseViewHolder>(R.layout.item_details_list_top, datas) {

    override fun convert(holder: BaseViewHolder, item: ContractCheck) {
        holder.setText(R.id.item_details_list_top_btn, item.name)
        // This is set on every bind, so a recycled cell never keeps an earlier item's selection.
        holder.getView<View>(R.id.item_details_list_top_btn).isSelected = item.isSelect
        holder.addOnClickListener(R.id.item_details_list_top_btn)
    }
}
