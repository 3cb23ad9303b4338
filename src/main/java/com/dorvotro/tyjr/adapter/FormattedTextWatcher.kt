package com.dorvotro.tyjr.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.dorvotro.tyjr.utils.AmountTextUtils
import com.dorvotro.tyjr.ui.activity.PlanDetailsActivity

/**
 * On each change, runs the AmountTextUtils steps, then hands the text to updateText.
 */
class FormattedTextWatcher(private val editText: EditText,private val updateText:PlanDetailsActivity.UpdateText) :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // 2 is the decimal-digit limit.
        AmountTextUtils.formatDecimal(editText, s, 2)
        AmountTextUtils.removeLeadingZeros(editText, s)
        AmountTextUtils.removeInvalidDot(editText, s)
        // Runs last, after all three AmountTextUtils calls.
        updateText.update(s.toString())

    }

    override fun afterTextChanged(s: Editable?) {

    }
}
