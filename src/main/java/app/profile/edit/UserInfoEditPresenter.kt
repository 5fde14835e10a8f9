package app.profile.edit

import app.profile.binding.UserInfoEditBinding
import com.bytedance.android.pi.profile.edit.UserInfoEditActivity

/**
 * The helper class to make changes to a profile.
 */
class UserInfoEditPresenter(val activity: UserInfoEditActivity, val binding: UserInfoEditBinding) {
  /**
   * Starts false. The save extension reaches the screen through activity.
   */
  @JvmField
  var hasChanged: Boolean = false
}
