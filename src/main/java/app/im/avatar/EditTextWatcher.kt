package app.im.avatar

import android.text.Editable
import android.widget.EditText

/** Listener for text changes in EditText; the before and on callbacks do nothing unless overridden.  */
interface EditTextWatcher {
  /** @see TextWatcher.beforeTextChanged
   */
  fun beforeTextChanged(
    editText: EditText?, s: CharSequence?, start: Int, count: Int, after: Int
  ) {
  }

  /** @see TextWatcher.afterTextChanged
   */
  fun afterTextChanged(editText: EditText?, s: Editable?)

  /** @see TextWatcher.onTextChanged
   */
  fun onTextChanged(
    editText: EditText?, s: CharSequence?, start: Int, before: Int, count: Int
  ) {
  }
}
