package app.profile.edit

import app.profile.binding.FormBinding
import com.bytedance.android.pi.profile.edit.UserInfoEditActivity

/**
 * The helper class to make changes to a profile.
 */
class UserInfoEditPresenter(val activity: UserInfoEditActivity, val binding: FormBinding) {
  /**
   * Starts false. The save extension reaches the screen through activity.
   */
  var hasPendingChanges: Boolean = false
}
