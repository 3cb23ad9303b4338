/*
 * Pairs a RootResponse with a ContractUserList body, which defaults to a freshly constructed
 * instance.
 */
package com.dorvotro.tyjr.bean

import com.wujia.lib_common.base.RootResponse

data class ContractFinUser(
    var body: ContractUserList = ContractUserList()
) : RootResponse()
