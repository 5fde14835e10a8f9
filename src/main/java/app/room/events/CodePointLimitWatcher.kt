/*
 * Caps editable text at maxCodePoints. beforeTextChanged records where an edit starts and how many
 * characters it inserts. afterTextChanged then shows the toast resource and deletes from that
 * inserted span when the limit is exceeded.
 */
package app.room.events

import android.text.Editable
import android.text.TextWatcher
import app.hybrid.monitor.util.CommonUtils
import app.ui.room.ToastUtils

class CodePointLimitWatcher(private val maxCodePoints: Int, private val messageResId: Int) : TextWatcher {

    private var editStart = -1
    private var editAfterCount = -1

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        editStart = start
        editAfterCount = after
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable) {
        val codePointCount = Character.codePointCount(s, 0, s.length)
        // Length and code point count differ only when surrogate pairs are present. In that case
        // the whole inserted span is removed instead of being trimmed.
        if (s.length != codePointCount) {
            if (codePointCount > maxCodePoints) {
                ToastUtils.showResource(CommonUtils.getContext(), messageResId)
                val start = editStart
                s.delete(start, start + editAfterCount)
            }
        } else {
            if (s.length > maxCodePoints) {
                ToastUtils.showResource(CommonUtils.getContext(), messageResId)
                // Example: with a limit of 5, inserting "defg" at 3 into "abc" gives length 7,
                // deleteNum 2 and end 7, so characters 5 to 7 are removed.
                val deleteNum = s.length - maxCodePoints
                val end = editStart + editAfterCount
                s.delete(end - deleteNum, end)
            }
        }
    }
}
