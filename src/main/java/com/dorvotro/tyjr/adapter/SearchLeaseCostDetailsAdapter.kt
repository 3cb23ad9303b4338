/*
 * Binds each LeaseCostDetailsBeanRow to a three-line text block. The row has no click targets, so
 * the list is view-only.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.LeaseCostDetailsBeanRow

/**
 * Rent payment rows (unpaid or paid, as the screen searched): house, tenant, due day and amount.
 */
class SearchLeaseCostDetailsAdapter(context: Context, datas: MutableList<LeaseCostDetailsBeanRow>) :
        BaseQuickAdapter<LeaseCostDetailsBeanRow, BaseViewHolder>(R.layout.item_lease_cost, datas) {

    override fun convert(holder: BaseViewHolder, item: LeaseCostDetailsBeanRow) {
        // Address, tenant and date fall back to empty text. The amount is printed as its plain
        // value.
        holder.setText(R.id.item_info, (item.address ?: "")
                + "\n租客 " + (item.memberName ?: "")
                + "\n日期 " + (item.prepaidDate ?: "") + "  金额 " + item.prepaidAmount)
    }
}
