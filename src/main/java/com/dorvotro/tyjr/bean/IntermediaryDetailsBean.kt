/*
 * Wraps an IntermediaryDetailsBody payload in a RootResponse subclass; body defaults to an empty
 * instance.
 */
package com.dorvotro.tyjr.bean

import com.wujia.lib_common.base.RootResponse

data class IntermediaryDetailsBean(var body: IntermediaryDetailsBody = IntermediaryDetailsBody()) : RootResponse()
