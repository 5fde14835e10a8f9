/*
 * Two-argument dialog callback that does nothing and does not dismiss the dialog.
 */
package app.room.detail.presenter

import android.app.Dialog
import android.view.View

@Suppress("UNUSED_PARAMETER")
object NoOpDialogAction:Function2<Dialog,View,Unit>{
    override fun invoke(dialog: Dialog, view: View) {
    }
}
