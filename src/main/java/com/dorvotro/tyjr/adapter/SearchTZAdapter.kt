/*
 * Binds each ledger Row to a five-line text block and registers six action ids in a single call.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.Row

/**
 * Ledger rows: the entry's numbers, address, company, store and broker. The six buttons reach the
 * screen's child-click listener.
 */
class SearchTZAdapter(context: Context, datas: MutableList<Row>) :
        BaseQuickAdapter<Row, BaseViewHolder>(R.layout.item_search_tz, datas) {

    override fun convert(holder: BaseViewHolder, item: Row) {
        // Null fields become empty text, so a null storeName leaves the company line ending in a
        // bare dash.
        holder.setText(R.id.item_info, "台账编号：${item.accountNo}\n店内编号：${item.storeNo ?: ""}\n" +
                "地址：${item.address ?: ""}\n公司-门店：${item.companyName ?: ""}-${item.storeName ?: ""}\n" +
                "经纪人：${item.masterBroker ?: ""}")
        // addOnClickListener accepts several ids at once. The listener branches on the view id.
        holder.addOnClickListener(R.id.btn_update, R.id.btn_delete, R.id.btn_project,
                R.id.btn_add_agency_contract, R.id.btn_add_agency_intermediary, R.id.tz_btn_edit_list)
    }
}
