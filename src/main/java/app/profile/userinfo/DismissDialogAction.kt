/*
 * Dialog callback that closes the dialog, ignoring the passed view and text.
 */
package app.profile.userinfo

import android.app.Dialog
import android.view.View

/**
 * Dismisses the dialog.
 */
internal object DismissDialogAction : Function3<Dialog, View, String, Unit> {
    override fun invoke(dialog: Dialog, p1: View, p2: String) {
        dialog.dismiss()
    }
}
