/*
 * Dismisses the join dialog and then sends the typed text through the session's joinGroup in the
 * activity's lifecycle scope. After that it starts applyRoomEventJob in GlobalScope.
 */
package app.room.detail.presenter

import android.app.Dialog
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.room.events2.applyRoomEventJob
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class JoinGroupConfirmAction(private val presenter: ActionButtonsPresenter) : Function3<Dialog, View, String, Unit> {
    override fun invoke(dialog: Dialog, view: View, inputContent: String) {
        dialog.dismiss()
        presenter.activity.lifecycleScope.launch {
            presenter.activity.roomSession().sessionCallbacks.joinGroup(inputContent)
            // Read again after joinGroup returns, so the job gets the current session.
            val session = presenter.activity.roomSession()
            // Not bound to the activity's lifecycle
            GlobalScope.launch { applyRoomEventJob(session) }
        }
    }
}
