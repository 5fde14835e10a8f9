/*
 * Passes each finished edit of the nickname field to the presenter as a string, so the done
 * control's enabled state follows the text. The other two callbacks do nothing.
 */
package app.profile.setup.nickname

import android.text.Editable
import android.text.TextWatcher

internal class NicknameTextWatcher(
    private val fragment: CreateNicknameFragment
) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        if (editable == null) {
            return
        }
        fragment.presenter.onNicknameChanged(
            nickname = editable.toString()
        )
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
