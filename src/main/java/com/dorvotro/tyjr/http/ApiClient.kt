/*
 * Hands out Retrofit services built by NetConfigWrapper for whatever base URL ApiUrls.provider
 * returns at the time of the call. api() caches one ApiService together with the URL it was built
 * for and rebuilds it when the URL differs. create() builds a new config on every call and caches
 * nothing.
 */
package com.dorvotro.tyjr.http

import com.dorvotro.tyjr.base.NetConfigWrapper
import com.dorvotro.tyjr.network.DefaultInterceptor
import com.wujia.lib_common.base.ApiUrls
import okhttp3.Interceptor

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
        // Comparing against the cached URL means a changed setting takes effect on the next api()
        // call. @Synchronized stops two threads from building the service at the same time.
        if (service == null || url != baseUrl) {
            service = NetConfigWrapper.create(url).create(ApiService::class.java)
            baseUrl = url
        }
        return service!!
    }

    /**
     * Another Retrofit service (UploadApi) for the current base URL. A request tagged with an
     * upload's parameter map goes out with their multipart body instead of its own.
     */
    @JvmStatic
    fun <T> create(service: Class<T>): T {
        val config = NetConfigWrapper.create(ApiUrls.provider.defaultBaseUrl())
        config.interceptorsSet(arrayOf(DefaultInterceptor(), Interceptor { chain ->
            val params = chain.request().tag(Map::class.java)
            chain.proceed(if (params == null) chain.request()
                else chain.request().newBuilder().post(UploadOnSubscribe.multipart(params)).build())
        }))
        return config.create(service)
    }
}
