/*
 * Error callback that restores the toggle switch to checked and shows the given error message as a
 * short toast.
 */
package app.profile.settings

import app.ui.room.ToastUtils
import com.bytedance.android.pi.profile.settings.AccountAndSecurityActivity

class SwitchOnErrorCallback(private val activity: AccountAndSecurityActivity) :
    Function2<Int, String, Unit> {

    override fun invoke(errorCode: Int, errorMessage: String) {
        // The error code is not used; only the message reaches the user.
        activity.binding.toggleSwitch.isChecked = true
        ToastUtils.showShort(activity, errorMessage)
    }
}
