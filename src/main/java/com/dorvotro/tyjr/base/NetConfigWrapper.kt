/*
 * Builds the main API's network configuration: NetConfig is enabled globally, then a new config is
 * given one DefaultInterceptor and the base URL, which defaults to the provider's default.
 */
package com.dorvotro.tyjr.base

import com.dorvotro.tyjr.network.DefaultInterceptor
import com.wujia.lib_common.base.ApiUrls
import com.wujia.lib_common.data.network.NetConfig

object NetConfigWrapper {
    /**
     * 获取主API相关的网络配置
     */
    fun create(baseUrl: String = ApiUrls.provider.defaultBaseUrl()): NetConfig {
        NetConfig.enable(true)
        return NetConfig()
            .apply {
                DefaultInterceptor().let {
                    interceptorsSet(arrayOf(it))
                }
                baseUrlSet(baseUrl)
            }
    }
}
