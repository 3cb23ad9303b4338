/*
 * Response type extending RootResponse whose user search body defaults to an empty SearchUserBody.
 */
package com.dorvotro.tyjr.bean

import com.wujia.lib_common.base.RootResponse

data class SearchUserBean(var body: SearchUserBody = SearchUserBody()) : RootResponse()
