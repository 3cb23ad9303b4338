/*
 * Pairs a RootResponse with a BrowsingHistoryInfoBody, which defaults to a freshly constructed
 * instance.
 */
package com.dorvotro.tyjr.bean

import com.wujia.lib_common.base.RootResponse

data class BrowsingHistoryInfo(
    var body: BrowsingHistoryInfoBody = BrowsingHistoryInfoBody()
) : RootResponse()
