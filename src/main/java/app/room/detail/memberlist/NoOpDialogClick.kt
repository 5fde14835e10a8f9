/*
 * Dialog click handler that ignores the click, for buttons needing no action.
 */
package app.room.detail.memberlist

import android.app.Dialog
import android.view.View

object NoOpDialogClick : (Dialog, View) -> Unit {
    override operator fun invoke(dialog: Dialog, view: View) {
        // No action on click.
    }
}
