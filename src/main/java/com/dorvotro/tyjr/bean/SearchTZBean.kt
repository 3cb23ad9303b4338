/*
 * Response type extending RootResponse whose body defaults to a freshly constructed empty Body
 * instance.
 */
package com.dorvotro.tyjr.bean

import com.wujia.lib_common.base.RootResponse

data class SearchTZBean(var body: Body = Body()) : RootResponse()
