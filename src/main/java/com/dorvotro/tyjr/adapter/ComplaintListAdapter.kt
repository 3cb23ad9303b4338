/*
 * Fills one text view for each complaint row from the RowsBean fields and registers one child view
 * for clicks. Picking and opening a complaint happen in the screen's child-click listener.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.ComplaintBean

/**
 * Complaints: who complained, the phone, the house, the lease and when. The detail button reaches
 * the screen's child-click listener.
 */
class ComplaintListAdapter(context: Context, datas: MutableList<ComplaintBean.BodyBean.RowsBean>) :
        BaseQuickAdapter<ComplaintBean.BodyBean.RowsBean, BaseViewHolder>(R.layout.item_complaint, datas) {

    override fun convert(holder: BaseViewHolder, item: ComplaintBean.BodyBean.RowsBean) {
        // Every field falls back to empty text when null, so a row always keeps its four labelled
        // lines.
        holder.setText(R.id.item_info, "投诉人：${item.memberName ?: ""} ${item.memberPhoneNo ?: ""}\n" +
                "地址：${item.houseAddress ?: ""}\n合同编号：${item.leaseNo ?: ""}\n时间：${item.createTime ?: ""}")
        // This is registered on every bind. The listener receives the adapter position and uses it
        // to find the complaint.
        holder.addOnClickListener(R.id.item_complaint_detail)
    }
}
