/*
 * Success callback for a user API response that sets the toggle switch to unchecked, ignoring the
 * response contents.
 */
package app.profile.settings

import com.bytedance.android.pi.profile.settings.AccountAndSecurityActivity
import com.bytedance.sdk.account.api.call.UserApiResponse

class SwitchOffSuccessCallback(private val activity: AccountAndSecurityActivity) :
    Function1<UserApiResponse, Unit> {

    override fun invoke(response: UserApiResponse) {
        activity.binding.toggleSwitch.isChecked = false
    }
}
