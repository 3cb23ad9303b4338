/*
 * A RootResponse carrying a contract's year agreements. body is nullable and null by default.
 */
package com.dorvotro.tyjr.bean

import com.wujia.lib_common.base.RootResponse

data class ContractYearBean(var body: List<AgencyPaymentAgreement>? = null) : RootResponse()
