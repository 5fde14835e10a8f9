/*
 * An InputFilter whose allowText and maxLength calls return a ConfigurableInputFilter, so they can
 * be chained.
 */
package app.input

import android.text.InputFilter

interface ConfigurableInputFilter : InputFilter {
    fun allowText(allow: String): ConfigurableInputFilter

    fun maxLength(length: Int): ConfigurableInputFilter
}
