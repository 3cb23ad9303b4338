/*
 * Pairs a RootResponse with a FacilityListBeanBody, which defaults to a freshly constructed
 * instance.
 */
package com.dorvotro.tyjr.bean

import com.wujia.lib_common.base.RootResponse

data class FacilityListBean(
    var body: FacilityListBeanBody = FacilityListBeanBody()
) : RootResponse()
