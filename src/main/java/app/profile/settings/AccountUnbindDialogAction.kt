/*
 * Dialog action that asks the account API to unbind the account, handing it one callback that
 * unchecks the toggle switch and one that re-checks it and shows a toast.
 */
package app.profile.settings

import android.app.Dialog
import android.view.View
import com.bytedance.android.pi.profile.settings.AccountAndSecurityActivity

class AccountUnbindDialogAction(private val activity: AccountAndSecurityActivity) :
    Function2<Dialog, View, Unit> {

    override fun invoke(dialog: Dialog, view: View) {
        activity.accountApi.unbindAccount(
            activity,
            SwitchResetAction(activity),
            SwitchOnErrorCallback(activity)
        )
    }
}
