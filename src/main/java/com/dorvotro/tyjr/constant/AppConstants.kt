/*
 * Holds paths used across the app. IMAGE_DIR is a computed property, so every read builds a new
 * File and calls mkdirs again.
 */
package com.dorvotro.tyjr.constant

import com.wujia.lib_common.utils.AppContext
import java.io.File

object AppConstants {
    /**
     * Where the app saves pictures it makes itself (a recorded video's first frame): "image" in the
     * app's cache folder, made when first asked for.
     */
    val IMAGE_DIR: File
        get() = File(AppContext.get().cacheDir, "image").apply { mkdirs() }
}
