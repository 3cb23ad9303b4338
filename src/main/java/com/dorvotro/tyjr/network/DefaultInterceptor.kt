/*
 * OkHttp interceptor that copies every request and sets the saved token header on the copy before
 * passing it on.
 */
package com.dorvotro.tyjr.network

import com.dorvotro.tyjr.base.BaseApplication
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the stored login token to every request as the `token` header.
 */
class DefaultInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = BaseApplication.sharedPreferencesHelper?.get("token", "") as String?
        val request = chain.request().newBuilder()
        // A missing preferences helper or an empty token leaves the request without the header.
        if (!token.isNullOrEmpty()) {
            request.header("token", token)
        }
        return chain.proceed(request.build())
    }
}
