/*
 * A RootResponse carrying the list of Stores, empty by default.
 */
package com.dorvotro.tyjr.bean

import com.wujia.lib_common.base.RootResponse

data class FindStoreBean(var body: List<Store> = listOf()) : RootResponse()
