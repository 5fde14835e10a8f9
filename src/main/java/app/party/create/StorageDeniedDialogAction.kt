/*
 * Shows a storage-permission dialog with a cancel button bound to NoOpDialogAction and a grant
 * button bound to ContextDialogAction for the activity. The permission array passed in is not
 * used. PartyCreateClickListener hands it to PermissionHelper.requestPermissions.
 */
package app.party.create

import androidx.fragment.app.FragmentActivity
import app.im.avatar.ContextDialogAction
import app.im.avatar.NoOpDialogAction
import app.ui.dialog2.StyleSelectionDialog
import com.bytedance.android.pi.R

class StorageDeniedDialogAction

    (private val activity: FragmentActivity) : Function1<Array<String>, Unit> {
        override fun invoke(permissions: Array<String>) {
            // run returns the built dialog, so show is called on it directly.
            StyleSelectionDialog.Builder(activity).run {
                title = activity.getString(R.string.allow_get_store_permission)
                dismissible = false
                leftText = activity.getString(R.string.common_cancel)
                rightText = activity.getString(R.string.room_detail_btn_grant_perm)
                leftListener = NoOpDialogAction
                rightListener = ContextDialogAction(activity)
                build()
            }.show()
        }
    }
