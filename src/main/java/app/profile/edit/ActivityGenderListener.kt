/*
 * Forwards a gender picked in the dialog to the edit activity's updateGender; cancelling leaves
 * the activity unchanged.
 */
package app.profile.edit

import com.bytedance.android.pi.profile.edit.UserInfoEditActivity

class ActivityGenderListener(private val activity: UserInfoEditActivity) : GenderPickListener{
  override fun onGenderSelected(gender: Int) {
    activity.updateGender(gender)
  }

  override fun onCancel() {
    // Do nothing.
  }
}
