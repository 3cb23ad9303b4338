/*
 * Binds DepositBeanRow items to item_deposit rows. Status codes are turned into text through
 * DepositStatusFormatter. Four action buttons are enabled or disabled from deductStatus,
 * payStatus, breakContractStatus, clientType and confirmNo. The enabled state is set on every
 * bind, so a recycled row never keeps a previous item's state. Five child views are registered for
 * item-child clicks, which reach the host's listener by view id.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import android.view.View
import com.dorvotro.tyjr.utils.DepositStatusFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.DepositBeanRow

class SearchDepositAdapter(context: Context, datas: MutableList<DepositBeanRow>) :
        BaseQuickAdapter<DepositBeanRow, BaseViewHolder>(R.layout.item_deposit, datas) {

    override fun convert(holder: BaseViewHolder, item: DepositBeanRow) {
        holder.setText(R.id.item_deposit_address, item.houseAddress)
        holder.setText(R.id.item_deposit_deduction_status, DepositStatusFormatter.formatDeductStatus(item.deductStatus))
        holder.setText(R.id.item_deposit_default_state, DepositStatusFormatter.formatBreakContractStatus(item.breakContractStatus))
        holder.setText(R.id.item_deposit_Terms_of_payment, DepositStatusFormatter.formatBudgetWay(item.budgetWay))
        holder.setText(R.id.item_deposit_Payment_status, DepositStatusFormatter.formatPayStatus(item.payStatus))
        holder.setText(R.id.item_deposit_deposit, item.amount.toString())
        holder.setText(R.id.item_deposit_source, DepositStatusFormatter.formatClientType(item.clientType))
        holder.setText(R.id.item_deposit_phone_no, item.memberPhoneNo)

        val btnDefault = holder.getView<View>(R.id.item_deposit_btn_default)
        // Disabled if deductStatus is 1, payStatus is 0 or breakContractStatus is 1. For example,
        // deductStatus 0, payStatus 1 and breakContractStatus 0 leave it enabled.
        btnDefault.isEnabled = !(item.deductStatus == 1 || item.payStatus == 0 || item.breakContractStatus == 1)

        val btnEnable = holder.getView<View>(R.id.item_deposit_btn_enable)
        // Both sides of the && need breakContractStatus 0, so this reduces to enabled exactly when
        // breakContractStatus is not 0. deductStatus has no effect on the result.
        btnEnable.isEnabled = !((item.deductStatus == 1 || item.breakContractStatus == 0) && (item.breakContractStatus == 0))

        val btnUpdate = holder.getView<View>(R.id.item_deposit_btn_update)
        // Update and delete share this rule. clientType 1 with confirmNo 0 and both statuses at 0
        // stays enabled, while the same row with confirmNo 1 is disabled.
        btnUpdate.isEnabled = !(item.clientType == 2 || item.clientType == 3 || item.deductStatus == 1
                || item.breakContractStatus == 1
                || (item.clientType == 1 && item.confirmNo > 0))

        val btnDelete = holder.getView<View>(R.id.item_deposit_btn_delete)
        btnDelete.isEnabled = !(item.clientType == 2 || item.clientType == 3 || item.deductStatus == 1
                || item.breakContractStatus == 1
                || (item.clientType == 1 && item.confirmNo > 0))

        holder.addOnClickListener(R.id.item_deposit_phone_layout)
        holder.addOnClickListener(R.id.item_deposit_btn_update)
        holder.addOnClickListener(R.id.item_deposit_btn_delete)
        holder.addOnClickListener(R.id.item_deposit_btn_enable)
        holder.addOnClickListener(R.id.item_deposit_btn_default)
    }
}
