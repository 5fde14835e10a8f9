package app.intent.hook

import android.app.Dialog
import android.view.View

/**
 * Dialog callback that cancels the dialog it was invoked for.
 */
object DialogCancelAction : Function2<Dialog, View, Unit> {
    /**
     * cancel() is used rather than dismiss(), so the dialog's cancel listener also runs.
     */
    override fun invoke(dialog: Dialog, v: View) {
        dialog.cancel()
    }
}
