/*
 * The provider can be replaced. The default one reads the property anew on each call and falls
 * back to the built-in value when the property is unset.
 */
package com.wujia.lib_common.base

/**
 * The backend's base URL. Its one setting is the system property `tyjr.baseUrl`; every URL the
 * app requests is built from it.
 */
object ApiUrls {
    interface UrlProvider {
        fun defaultBaseUrl(): String
    }

    @JvmStatic
    var provider: UrlProvider = object : UrlProvider {
        override fun defaultBaseUrl(): String = System.getProperty("tyjr.baseUrl", "http://127.0.0.1:8080/")
    }
}
