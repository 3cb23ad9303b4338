/*
 * Callers on any thread send what codes to this handler, and because it runs on the main looper,
 * the dialog is only touched on the main thread. A show while a dialog is held reuses it. A
 * dismiss forgets it, so the next show builds a fresh dialog with the same message, cancel flag
 * and listener. Other codes are ignored.
 */
package com.dorvotro.tyjr.progress

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * Shows (message 1) and dismisses (message 2) a loading dialog on the main thread.
 */
class ProgressDialogHandler(
    private val context: Context?,
    private val cancelListener: DialogInterface.OnCancelListener?,
    private val cancelable: Boolean,
    private val message: String
) : Handler(Looper.getMainLooper()) {

    private var dialog: ProgressDialog? = null

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            1 -> show()
            2 -> dismiss()
        }
    }

    private fun show() {
        // With no context, or an activity that is already finishing, the show is skipped, so no
        // dialog is attached to a window that is going away.
        if (context == null || (context is Activity && context.isFinishing)) return
        val current = dialog ?: ProgressDialog(context).apply {
            setMessage(message)
            setCancelable(cancelable)
            setOnCancelListener(cancelListener)
        }
        dialog = current
        if (!current.isShowing) current.show()
    }

    private fun dismiss() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        // Cleared even when the dialog was not showing, so a later show always starts from a new
        // dialog.
        dialog = null
    }
}
