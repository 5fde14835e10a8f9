/*
 * Dialog click handler that ignores both arguments and does nothing.
 */
package app.party.create2

import android.app.Dialog
import android.view.View

object NoOpDialogClick : Function2<Dialog, View, Unit> {
    override fun invoke(dialog: Dialog, view: View) {
    }
}
