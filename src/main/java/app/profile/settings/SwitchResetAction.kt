/*
 * Callback that puts the toggle switch back to unchecked, used by the unbind action.
 */
package app.profile.settings

import com.bytedance.android.pi.profile.settings.AccountAndSecurityActivity

class SwitchResetAction(private val activity: AccountAndSecurityActivity) : Function0<Unit> {

    override fun invoke() {
        activity.binding.toggleSwitch.isChecked = false
    }
}
