/*
 * Wraps a LeaseCostDetailsBeanBody payload in a RootResponse subclass; body defaults to an empty
 * instance.
 */
package com.dorvotro.tyjr.bean

import com.wujia.lib_common.base.RootResponse

data class LeaseCostDetailsBean(var body: LeaseCostDetailsBeanBody = LeaseCostDetailsBeanBody()) : RootResponse()
