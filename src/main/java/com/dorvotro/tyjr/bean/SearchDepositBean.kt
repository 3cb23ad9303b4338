/*
 * Response type extending RootResponse whose deposit search body defaults to an empty
 * SearchDepositBeanBody.
 */
package com.dorvotro.tyjr.bean

import com.wujia.lib_common.base.RootResponse

data class SearchDepositBean(var body: SearchDepositBeanBody = SearchDepositBeanBody()) : RootResponse()
