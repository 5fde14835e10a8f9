/*
 * Stateless dialog click handler that only cancels the dialog, ignoring the view and text.
 */
package app.room.manage

import android.app.Dialog
import android.view.View

object CancelDialogAction : (Dialog, View, String) -> Unit {
    override fun invoke(dialog: Dialog, view: View, text: String) {
        dialog.cancel()
    }
}
