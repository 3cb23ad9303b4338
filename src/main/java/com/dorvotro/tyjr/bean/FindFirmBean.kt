/*
 * A RootResponse carrying the list of Firms, empty by default.
 */
package com.dorvotro.tyjr.bean

import com.wujia.lib_common.base.RootResponse

data class FindFirmBean(var body: List<Firm> = listOf()) : RootResponse()
