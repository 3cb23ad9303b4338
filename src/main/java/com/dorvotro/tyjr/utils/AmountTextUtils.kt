/*
 * Meant to be called from a text watcher with the field and its current text. Each check returns
 * at once on null text, and any needed correction rewrites the whole field through replace.
 */
package com.dorvotro.tyjr.utils

import android.widget.EditText

/**
 * Corrections an amount field makes to its text as the user types.
 */
object AmountTextUtils {

    /** Keeps at most [digits] digits after the decimal point. */
    fun formatDecimal(editText: EditText?, s: CharSequence?, digits: Int) {
        val text = s?.toString() ?: return
        val dot = text.indexOf('.')
        // Example with digits 2: "12.345" has its point at index 2 and three digits after it, more
        // than 2, so the field becomes "12.34".
        if (dot >= 0 && text.length - dot - 1 > digits) {
            replace(editText, text.substring(0, dot + digits + 1))
        }
    }

    /** Drops a zero that leads other digits: "05" becomes "5". */
    fun removeLeadingZeros(editText: EditText?, s: CharSequence?) {
        val text = s?.toString() ?: return
        // "0.5" and a lone "0" stay as they are. "007" loses only its first zero in this call,
        // becoming "07", and loses the next one only if the field's watcher calls this again on
        // the rewritten text.
        if (text.length > 1 && text[0] == '0' && text[1] != '.') {
            replace(editText, text.substring(1))
        }
    }

    /** A point typed first becomes "0.". */
    fun removeInvalidDot(editText: EditText?, s: CharSequence?) {
        val text = s?.toString() ?: return
        if (text.startsWith(".")) {
            replace(editText, "0$text")
        }
    }

    /**
     * Corrects the field's own text in place, so the text the watcher was handed, and reports,
     * is the corrected one; the cursor goes to the end of what a nested correction left.
     */
    private fun replace(editText: EditText?, text: String) {
        val editable = editText?.text ?: return
        editable.replace(0, editable.length, text)
        editText.setSelection(editable.length)
    }
}
