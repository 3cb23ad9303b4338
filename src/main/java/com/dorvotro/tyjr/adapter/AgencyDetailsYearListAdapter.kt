/*
 * Binds each AgencyPaymentAgreement to one multi-line text row. The adapter only reads its items
 * and registers no click targets.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.AgencyPaymentAgreement

/**
 * Read-only year rows of an agency contract: the terms entered in AddAgencyYearListAdapter.
 */
class AgencyDetailsYearListAdapter(context: Context, datas: MutableList<AgencyPaymentAgreement>) :
        BaseQuickAdapter<AgencyPaymentAgreement, BaseViewHolder>(R.layout.item_details_year, datas) {

    override fun convert(holder: BaseViewHolder, item: AgencyPaymentAgreement) {
        // The year label is the layout position plus one, so the first row reads 第1年. A null
        // paymentWay shows as empty text.
        holder.setText(R.id.item_info, "第" + (holder.layoutPosition + 1) + "年  " + item.startTime + " - " + item.endTime
                + "\n租金 " + item.rent + "  免租天数 " + item.rentFreeDays + "  免租次数 " + item.rentFreeNumber
                + "\n提前付款天数 " + item.advancePaymentDays + "  付款方式 " + (item.paymentWay ?: ""))
    }
}
