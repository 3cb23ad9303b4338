package com.dorvotro.tyjr.bean

import com.wujia.lib_common.base.RootResponse

/**
 * Reply to an image upload: body is the uploaded file's url.
 */
data class UploadFileInfo(var body: String? = null) : RootResponse()
