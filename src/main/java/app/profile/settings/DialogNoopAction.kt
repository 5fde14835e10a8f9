/*
 * Shared dialog click handler that performs no action when invoked.
 */
package app.profile.settings

import android.app.Dialog
import android.view.View

object DialogNoopAction : Function2<Dialog, View, Unit> {

    override fun invoke(dialog: Dialog, view: View) {
        // No action on click.
    }
}
