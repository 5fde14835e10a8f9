/*
 * Stateless dialog callback that ignores the view and the entered text and only dismisses the
 * dialog.
 */
package app.room.detail.presenter

import android.app.Dialog
import android.view.View

object DismissDialogAction : Function3<Dialog, View, String, Unit> {
    override fun invoke(dialog: Dialog, view: View, text: String) {
        dialog.dismiss()
    }
}
