/*
 * Set the base URL and interceptors first, then call create once per service. Each create builds
 * its own OkHttpClient with 60-second connect, read and write timeouts, adds the interceptors in
 * order and then the logger if logging is on. It wraps that client in a Retrofit with Gson
 * conversion and RxJava2 call adapters.
 */
package com.wujia.lib_common.data.network

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * One backend's network setup: its base URL and interceptors, and the Retrofit services built
 * from them. With logging enabled each request's line and status is logged.
 */
class NetConfig {
    private var interceptors: Array<Interceptor> = arrayOf()
    /**
     * Empty until baseUrlSet is called; Retrofit rejects an empty or malformed base URL when
     * create runs.
     */
    private var baseUrl: String = ""

    fun interceptorsSet(interceptors: Array<Interceptor>) {
        this.interceptors = interceptors
    }

    fun baseUrlSet(baseUrl: String) {
        this.baseUrl = baseUrl
    }

    fun <S> create(service: Class<S>): S {
        val client = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
        // The logger is added after these, so it logs each request as these interceptors left it.
        interceptors.forEach { client.addInterceptor(it) }
        if (logging) {
            client.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
        }
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service)
    }

    companion object {
        /**
         * The flag is shared by every NetConfig and read at create time, so enable must run before
         * the services are created.
         */
        private var logging = false

        @JvmStatic
        fun enable(logging: Boolean) {
            this.logging = logging
        }
    }
}
