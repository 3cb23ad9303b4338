package com.dorvotro.tyjr.base

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the screens that set their own content view and take no presenter.
 */
open class BaseSimpleActivity : AppCompatActivity()
