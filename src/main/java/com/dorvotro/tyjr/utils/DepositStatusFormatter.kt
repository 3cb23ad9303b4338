/*
 * Maps each numeric status to a fixed Chinese label. Only the listed code picks the first label;
 * every other value, including negative or unknown ones, gets the last.
 */
package com.dorvotro.tyjr.utils

/**
 * The texts of the status codes that contracts and deposits carry.
 */
object DepositStatusFormatter {
    fun formatSignType(signType: Int): String = if (signType == 0) "新签" else "续签"

    fun formatDeductStatus(deductStatus: Int): String = if (deductStatus == 1) "已扣除" else "未扣除"

    fun formatBreakContractStatus(breakContractStatus: Int): String = if (breakContractStatus == 1) "已违约" else "未违约"

    fun formatBudgetWay(budgetWay: Int): String = if (budgetWay == 1) "App交款" else "线下交款"

    fun formatPayStatus(payStatus: Int): String = if (payStatus == 1) "已支付" else "未支付"

    /**
     * 1 and 2 each have their own text; 0, 3 or any other code shows the third.
     */
    fun formatClientType(clientType: Int): String = when (clientType) {
        1 -> "客户App"
        2 -> "员工App"
        else -> "后台"
    }
}
