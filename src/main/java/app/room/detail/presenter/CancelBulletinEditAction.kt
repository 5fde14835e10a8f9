/*
 * Dialog callback that leaves bulletin editing mode and then dismisses the dialog.
 */
package app.room.detail.presenter

import android.app.Dialog
import android.view.View

class CancelBulletinEditAction(private val presenter: BulletinPresenter) : Function2<Dialog, View, Unit> {
    override fun invoke(dialog: Dialog, view: View) {
        presenter.setBulletinEditing(false)
        dialog.dismiss()
    }
}
