/*
 * Callback that unchecks the toggle switch on the account and security screen.
 */
package app.profile.settings

import com.bytedance.android.pi.profile.settings.AccountAndSecurityActivity

class SwitchOffAction(private val activity: AccountAndSecurityActivity) : Function0<Unit> {

    override fun invoke() {
        activity.binding.toggleSwitch.isChecked = false
    }
}
