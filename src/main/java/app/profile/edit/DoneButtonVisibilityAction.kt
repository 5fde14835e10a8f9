/*
 * Function object that toggles the activity's Done button; the flag is inverted, so true hides the
 * button and false shows it.
 */
package app.profile.edit

import android.view.View
import com.bytedance.android.pi.profile.edit.UserInfoEditActivity

class DoneButtonVisibilityAction(private val activity: UserInfoEditActivity) : (Boolean) -> Unit {
  override fun invoke(visible: Boolean) {
    activity.binding.btnDone.visibility = if (!visible) View.VISIBLE else View.GONE
  }
}
