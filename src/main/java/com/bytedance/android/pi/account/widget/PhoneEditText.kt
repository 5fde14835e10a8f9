/*
 * A text field that attaches a PhoneNumberFormatter as its text-change listener at construction,
 * so every edit passes through it.
 */
package com.bytedance.android.pi.account.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import phone.input.PhoneNumberFormatter

class PhoneEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    init {
        addTextChangedListener(PhoneNumberFormatter(this))
    }
}
