package com.dorvotro.tyjr.bean

/**
 * One approve/revoke button of a contract: its label and the approval state it stands for.
 */
data class ContractCheck(var isSelect: Boolean = false, var name: String = "", var status: Int = 0)
