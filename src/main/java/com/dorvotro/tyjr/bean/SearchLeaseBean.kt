/*
 * Response type extending RootResponse whose lease search body defaults to an empty
 * SearchLeaseBeanBody.
 */
package com.dorvotro.tyjr.bean

import com.wujia.lib_common.base.RootResponse

data class SearchLeaseBean(var body: SearchLeaseBeanBody = SearchLeaseBeanBody()) : RootResponse()
