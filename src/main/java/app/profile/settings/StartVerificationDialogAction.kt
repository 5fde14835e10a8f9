/*
 * Dialog action that starts the account API's login-for-result flow on the activity with request
 * code 121.
 */
package app.profile.settings

import android.app.Dialog
import android.view.View
import com.bytedance.android.pi.profile.settings.AccountAndSecurityActivity

class StartVerificationDialogAction(private val activity: AccountAndSecurityActivity) :
    Function2<Dialog, View, Unit> {

    override fun invoke(dialog: Dialog, view: View) {
        activity.accountApi.startLoginForResult(activity, 121)
    }
}
