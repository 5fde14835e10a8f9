/*
 * Supplies a dialog button action that ignores both the dialog and the clicked view it receives.
 */
package im.view.holder

import android.app.Dialog
import android.view.View

class DialogActionHandler: Function2<Dialog, View, Unit> {
    // No-op dialog button action
    override fun invoke(dialog: Dialog, action: View) {
    }
}
