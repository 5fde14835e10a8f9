/*
 * Dialog callback that ignores both arguments and does nothing.
 */
package app.profile.settings

import android.app.Dialog
import android.view.View

internal object NoOpDialogAction : (Dialog, View) -> Unit {
    override fun invoke(dialog: Dialog, unused: View) {
    }
}
