/*
 * Binds each ContractUser to name, phone and identity texts plus one choose button. The choice
 * itself is left to the screen's child-click listener.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.ContractUser

/**
 * Customers found for a deposit. The choose button goes to the child-click listener.
 */
class SelectUserListAdapter(context: Context, datas: MutableList<ContractUser>) :
        BaseQuickAdapter<ContractUser, BaseViewHolder>(R.layout.item_select_user, datas) {

    override fun convert(holder: BaseViewHolder, item: ContractUser) {
        holder.setText(R.id.item_select_user_name, item.name)
        holder.setText(R.id.item_select_user_phone, item.phoneNo)
        holder.setText(R.id.item_select_user_identity, item.identity)
        // The listener gets the row's position and uses it to pick the ContractUser from the
        // adapter's data.
        holder.addOnClickListener(R.id.select_user_btn_submit)
    }
}
