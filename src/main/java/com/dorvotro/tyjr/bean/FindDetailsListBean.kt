/*
 * A RootResponse carrying a room's facility rows, empty by default.
 */
package com.dorvotro.tyjr.bean

import com.wujia.lib_common.base.RootResponse

data class FindDetailsListBean(var body: List<FindDetailsListBeanBody> = listOf()) : RootResponse()
