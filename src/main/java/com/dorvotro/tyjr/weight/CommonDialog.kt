/*
 * Builds a dialog from a layout id. The builder collects flags, width, style and click listeners
 * keyed by view id. build inflates the layout, wires each listener to its view, then creates the
 * AppCompatDialog and applies the remaining settings. show records the dialog in the companion so
 * the static dismiss can close it from code that holds no reference to it.
 */
package com.dorvotro.tyjr.weight

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog

/**
 * A dialog showing one layout, built by CommonDialogBuilder. The last dialog shown is the one the
 * static dismiss() closes.
 */
class CommonDialog private constructor(private val dialog: AppCompatDialog, val contentView: View) {

    fun show() {
        // Only the most recently shown dialog is recorded: after showing two, the static dismiss
        // closes the second and the first stays open.
        current = this
        dialog.show()
    }

    companion object {
        private var current: CommonDialog? = null

        fun dismiss() {
            // With nothing recorded this does nothing, and clearing the record makes a second call
            // do nothing too.
            current?.dialog?.dismiss()
            current = null
        }
    }

    class CommonDialogBuilder(private val context: Context) {
        private var cancelable = true
        private var canceledOnTouchOutside = true
        private var width = 0
        private var style = 0
        /**
         * setLayout must be called before build, because inflating resource id 0 throws.
         */
        private var layout = 0
        private val listeners = SparseArray<View.OnClickListener>()

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

        /** Width in dp; 0 keeps the style's width. */
        fun setWidth(width: Int) = apply { this.width = width }

        fun setStyle(style: Int) = apply { this.style = style }

        fun setLayout(layout: Int) = apply { this.layout = layout }

        /**
         * A second listener for the same id replaces the first.
         */
        fun setClickListener(id: Int, listener: View.OnClickListener) = apply { listeners.put(id, listener) }

        fun build(): CommonDialog {
            val view = LayoutInflater.from(context).inflate(layout, null)
            for (i in 0 until listeners.size()) {
                view.findViewById<View>(listeners.keyAt(i)).setOnClickListener(listeners.valueAt(i))
            }
            val dialog = AppCompatDialog(context, style)
            dialog.setContentView(view)
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            if (width > 0) {
                // Converts dp to pixels: width 300 at density 2.0 gives 600 pixels. The height
                // still wraps the content.
                dialog.window?.setLayout((width * context.resources.displayMetrics.density).toInt(),
                        WindowManager.LayoutParams.WRAP_CONTENT)
            }
            // Every build inflates a new view, so one builder can make several independent
            // dialogs.
            return CommonDialog(dialog, view)
        }
    }
}
