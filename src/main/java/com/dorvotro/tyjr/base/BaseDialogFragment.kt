/*
 * Subclasses supply only a layout id and optional hooks. The base inflates the layout without
 * attaching it and calls the hooks after super.onViewCreated.
 */
package com.dorvotro.tyjr.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment

/**
 * A dialog fragment that shows [layout]; [interruptInject] and then [initView] run once its view
 * is created.
 */
abstract class BaseDialogFragment : DialogFragment() {
    protected abstract val layout: Int
    protected open fun interruptInject() {}
    protected open fun initView(view: View) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        interruptInject()
        // interruptInject runs first, so anything it sets up is ready when initView reads the
        // view.
        initView(view)
    }

    fun showToast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
