/*
 * Cancel-button action that dismisses the dialog, then passes the view to an optional callback.
 */
package app.main.friend

import android.app.Dialog
import android.view.View

class DismissThenClickAction(val leftClickAction: ((View) -> Unit)?): (Dialog, View, String) -> Unit {
    override fun invoke(dialog: Dialog, view: View, input: String) {
        dialog.dismiss()
        leftClickAction?.invoke(view)
    }
}
