/*
 * Response type extending RootResponse whose body defaults to a freshly built empty
 * SearchIntermediaryBody.
 */
package com.dorvotro.tyjr.bean

import com.wujia.lib_common.base.RootResponse

data class SearchIntermediaryBean(var body: SearchIntermediaryBody = SearchIntermediaryBody()) : RootResponse()
