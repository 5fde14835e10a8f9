package app.room.detail.presenter

import android.app.Dialog
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.room.data.RoomSessionManager
import kotlinx.coroutines.launch

class PublishBulletinAction(private val presenter: BulletinPresenter) : Function2<Dialog, View, Unit> {
    override fun invoke(dialog: Dialog, view: View) {
        dialog.dismiss()
        presenter.activity.lifecycleScope.launch {
            // Editing mode ends only when setBulletin reports success. On failure the editor stays
            // open with its text. The dialog is closed before the save starts.
            val success: Boolean = RoomSessionManager.sessionStateHolder.setBulletin(presenter.binding.editBulletin.text.toString())
            if (success) {
                presenter.setBulletinEditing(false)
            }
        }
    }
}
