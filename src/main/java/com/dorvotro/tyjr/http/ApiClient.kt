package com.dorvotro.tyjr.http

import com.dorvotro.tyjr.base.NetConfigWrapper
import com.wujia.lib_common.base.ApiUrls

/**
 * The app's Retrofit service for the current base URL, built again when the setting changes.
 */
object ApiClient {
    private var baseUrl: String? = null
    private var service: ApiService? = null

    @JvmStatic
    @Synchronized
    fun api(): ApiService {
        val url = ApiUrls.provider.defaultBaseUrl()
        if (service == null || url != baseUrl) {
            service = NetConfigWrapper.create(url).create(ApiService::class.java)
            baseUrl = url
        }
        return service!!
    }
}
