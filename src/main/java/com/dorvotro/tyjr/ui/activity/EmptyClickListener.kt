/*
 * A single shared click listener whose onClick ignores every tap.
 */
package com.dorvotro.tyjr.ui.activity

import android.view.View

internal object EmptyClickListener : View.OnClickListener {
    override fun onClick(view: View) {

    }
}
