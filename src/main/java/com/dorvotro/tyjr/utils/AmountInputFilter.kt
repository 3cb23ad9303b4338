/*
 * Checks each edit against the whole text it would produce. A character other than a digit or a
 * point, or a second point, drops the edit by returning empty text; null keeps the edit as typed.
 */
package com.dorvotro.tyjr.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Lets an amount field take only digits and one decimal point; a point typed first becomes "0.".
 */
class AmountInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        val valid = result.all { it.isDigit() || it == '.' } && result.count { it == '.' } <= 1
        return when {
            !valid -> ""
            // This also covers deletion at the start: removing the 0 of "0.5" would leave ".5", so
            // the empty edit is replaced by "0" and the text stays "0.5".
            dstart == 0 && result.startsWith(".") -> "0" + source.subSequence(start, end)
            else -> null
        }
    }
}
