/*
 * Reacts to the birthday dialog by writing either a no-birthday label or the formatted year, month
 * and day into the activity's titleText, then asks the activity to recompute its save state;
 * cancelling changes nothing.
 */
package app.profile.edit

import app.profile.ui.BirthdayDialogListener
import com.bytedance.android.pi.R
import com.bytedance.android.pi.profile.edit.UserInfoEditActivity

class BirthdayPickerListener(private val activity: UserInfoEditActivity) : BirthdayDialogListener {
  override fun onNoBirthdaySelected() {
    activity.binding.titleText.text = activity.getString(R.string.profile_create_name_switch_no_birthday)
    activity.updateSaveState()
  }

  override fun onDateSelected(year: Int, month: Int, day: Int) {
    activity.binding.titleText.text = activity.getString(R.string.profile_edit_user_info_format_birthday, year, month, day)
    activity.updateSaveState()
  }

  override fun onCancelled() {
    // Do nothing.
  }
}
