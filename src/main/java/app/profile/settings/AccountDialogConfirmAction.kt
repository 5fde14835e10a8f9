/*
 * Confirm action for an account dialog that starts authorization through the activity's account
 * API, passing null as the second argument.
 */
package app.profile.settings

import android.app.Dialog
import android.view.View
import com.bytedance.android.pi.profile.settings.AccountAndSecurityActivity

class AccountDialogConfirmAction(private val activity: AccountAndSecurityActivity) :
    Function2<Dialog, View, Unit> {

    override fun invoke(dialog: Dialog, view: View) {
        activity.accountApi.startAuth(activity, null)
    }
}
