/*
 * Dialog callback that, when invoked, calls setDouyinFriendsGranted with false on the activity
 * using the stored scope, ignoring the dialog and view.
 */
package app.profile.settings

import android.app.Dialog
import android.view.View
import com.bytedance.android.pi.profile.settings.PrivacySettingsActivity
import kotlinx.coroutines.CoroutineScope

internal class UngrantConfirmListener(
    private val activity: PrivacySettingsActivity,
    private val scope: CoroutineScope
) : (Dialog, View) -> Unit {

    override fun invoke(dialog: Dialog, unused: View) {
        activity.setDouyinFriendsGranted(scope, false)
    }
}
