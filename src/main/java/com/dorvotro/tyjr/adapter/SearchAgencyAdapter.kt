/*
 * Binds each SearchAgencyBeanRow to a four-line summary and three action buttons. It shares
 * item_search_lease with the lease and intermediary search lists.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.SearchAgencyBeanRow

/**
 * Agency contract search rows. The update, look and delete buttons go to the child-click listener.
 */
class SearchAgencyAdapter(context: Context, datas: MutableList<SearchAgencyBeanRow>) :
        BaseQuickAdapter<SearchAgencyBeanRow, BaseViewHolder>(R.layout.item_search_lease, datas) {

    override fun convert(holder: BaseViewHolder, item: SearchAgencyBeanRow) {
        // Each null field becomes empty text, so a row without dates still shows its " - " line.
        holder.setText(R.id.item_info, (item.address ?: "") + "\n合同编号 " + (item.agencyNo ?: "")
                + "\n客户 " + (item.memberName ?: "")
                + "\n" + (item.startTime ?: "") + " - " + (item.endTime ?: ""))
        // The three ids are the same as in the other contract searches, so the listener tells the
        // actions apart by view id.
        holder.addOnClickListener(R.id.search_lease_update_btn)
        holder.addOnClickListener(R.id.search_lease_look_btn)
        holder.addOnClickListener(R.id.search_lease_delete_btn)
    }
}
