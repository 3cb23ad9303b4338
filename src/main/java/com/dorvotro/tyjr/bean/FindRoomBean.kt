/*
 * A RootResponse carrying a ledger entry's rooms, empty by default.
 */
package com.dorvotro.tyjr.bean

import com.wujia.lib_common.base.RootResponse

data class FindRoomBean(var body: List<FindRoomBeanBody> = listOf()) : RootResponse()
