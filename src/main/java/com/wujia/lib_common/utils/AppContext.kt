/*
 * init must run before get; because the field is lateinit, get throws until then.
 */
package com.wujia.lib_common.utils

import android.app.Application
import android.content.Context

/**
 * The application context, kept from the application's start.
 */
object AppContext {
    private lateinit var app: Application

    fun init(app: Application) {
        this.app = app
    }

    fun get(): Context = app
}
