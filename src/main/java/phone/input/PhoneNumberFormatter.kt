/*
 * Formats a phone field as digit groups of 3, 4 and the rest while the user types, rewriting the
 * field on each change.
 */
package phone.input

import android.text.Editable
import android.text.TextWatcher
import com.bytedance.android.pi.account.widget.PhoneEditText

class PhoneNumberFormatter(private val phoneEditText: PhoneEditText) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val text = s.toString().replace(" ", "")
        var formattedText = text
        // Spaces are stripped first and then reinserted: "13812345678" becomes "138 12345678" and
        // then "138 1234 5678". Seven or fewer digits get at most the first space.
        if (text.length > 3) {
            val part1 = text.substring(0, 3)
            val part2 = text.substring(3, text.length)
            formattedText = "$part1 $part2"
        }
        if (formattedText.length > 8) {
            val part1 = formattedText.substring(0, 8)
            val part2 = formattedText.substring(8, formattedText.length)
            formattedText = "$part1 $part2"
        }

        // Detaching the watcher around setText stops this method from reacting to its own edit;
        // the cursor then moves to the end of the text.
        phoneEditText.removeTextChangedListener(this)
        phoneEditText.setText(formattedText)
        phoneEditText.addTextChangedListener(this)
        phoneEditText.setSelection(phoneEditText.text.toString().length)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // nothing
    }

    override fun afterTextChanged(s: Editable?) {
        // nothing
    }
}
