/*
 * Clears a server-side nickname error once the user edits the field. It hides the error text,
 * restores the normal input background that saveChangedProfile swaps for the invalid one, and
 * rechecks whether saving is allowed.
 */
package app.profile.edit

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.bytedance.android.pi.R
import com.bytedance.android.pi.profile.edit.UserInfoEditActivity

class NicknameTextWatcher(private val activity: UserInfoEditActivity) : TextWatcher {
  override fun afterTextChanged(s: Editable?) {
    activity.binding.nicknameErrMsg.visibility = View.GONE
    activity.binding.inputField.setBackgroundResource(R.drawable.profile_edit_user_info_bg_text)
    activity.updateSaveState()
  }

  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    // Do nothing.
  }

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    // Do nothing.
  }
}
