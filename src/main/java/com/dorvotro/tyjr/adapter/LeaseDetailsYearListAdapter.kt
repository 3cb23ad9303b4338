/*
 * Binds each AgencyPaymentAgreement to one read-only text row. Instead of the rent-free terms, it
 * shows a lease's monthly rent and per-month fees.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.AgencyPaymentAgreement

/**
 * Read-only year rows of a lease contract: the terms entered in AddLeaseYearListAdapter, where
 * netUnitPric holds the other monthly fees.
 */
class LeaseDetailsYearListAdapter(context: Context, datas: MutableList<AgencyPaymentAgreement>) :
        BaseQuickAdapter<AgencyPaymentAgreement, BaseViewHolder>(R.layout.item_details_year, datas) {

    override fun convert(holder: BaseViewHolder, item: AgencyPaymentAgreement) {
        // The rent and the four fees are the item's Doubles printed as they are, so 800.0 reads
        // 800.0. The year is the layout position plus one, and a null paymentWay shows as empty
        // text.
        holder.setText(R.id.item_info, "第" + (holder.layoutPosition + 1) + "年  " + item.startTime + " - " + item.endTime
                + "\n月租金 " + item.rent + "  卫生费/月 " + item.hygieneUnitPric + "  物业费/月 " + item.propertyUnitPric
                + "\n服务费/月 " + item.serviceUnitPric + "  其他费用/月 " + item.netUnitPric
                + "\n提前付款天数 " + item.advancePaymentDays + "  付款方式 " + (item.paymentWay ?: ""))
    }
}
