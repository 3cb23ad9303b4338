/*
 * Binds each AgencyCostDetailRequest to a row with its date and amount. Nothing in the row is
 * clickable or editable.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.request.AgencyCostDetailRequest

/**
 * Prepaid or advance cost items of a contract (below the item_prepay_top header): the day and the amount.
 */
class PrepayDetailsListAdapter(context: Context, datas: MutableList<AgencyCostDetailRequest>) :
        BaseQuickAdapter<AgencyCostDetailRequest, BaseViewHolder>(R.layout.item_prepay, datas) {

    override fun convert(holder: BaseViewHolder, item: AgencyCostDetailRequest) {
        holder.setText(R.id.item_prepay_name, item.prepaidDate)
        // The amount is shown with its plain toString, with no rounding or currency sign.
        holder.setText(R.id.item_prepay_amount, item.prepaidAmount.toString())
    }
}
