/*
 * Confirm handler that runs the presenter's suspending leaveRoomSuspend in the activity's
 * lifecycle scope and passes it the dialog, which is not dismissed here.
 */
package app.room.detail.presenter

import android.app.Dialog
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class PublishConfirmAction(private val presenter: RoomDetailPresenter) : Function2<Dialog, View, Unit> {
    override fun invoke(dialog: Dialog, view: View) {
        presenter.activity.lifecycleScope.launch {
            presenter.leaveRoomSuspend(dialog)
        }
    }
}
