/*
 * Binds each BrowsingHistoryInfoRow to a three-line text block and one call button for the
 * customer.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.BrowsingHistoryInfoRow

/**
 * Houses customers looked at. The call button goes to the child-click listener.
 */
class SearchBrowsingHistoryAdapter(context: Context, datas: MutableList<BrowsingHistoryInfoRow>) :
        BaseQuickAdapter<BrowsingHistoryInfoRow, BaseViewHolder>(R.layout.item_browsing_history, datas) {

    override fun convert(holder: BaseViewHolder, item: BrowsingHistoryInfoRow) {
        // phoneNumber is non-null with an empty default, so it is printed without a fallback. The
        // other fields fall back to empty text.
        holder.setText(R.id.item_info, (item.memberName ?: "") + "  " + item.phoneNumber
                + "\n" + (item.address ?: "")
                + "\n" + (item.createTime ?: ""))
        holder.addOnClickListener(R.id.item_browsing_history_call1)
    }
}
