package com.wujia.lib_common.data.network.exception

/**
 * A failed request as a presenter reports it to its view.
 */
class ApiException(val code: Int, message: String?) : Exception(message)
