/*
 * Dialog click handler that sends the presenter's stored publishBean to the model. It works only
 * when the presenter's view is a PartyCreateFragment, inside that fragment's lifecycleScope.
 * Throttling comes first, then state and lastCreateTime are set before createParty runs.
 */
package app.party.create2

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.party.create.PartyCreateFragment
import app.party.create.TaskState
import kotlinx.coroutines.launch

class CreatePartyDialogClick<T>(
    private val presenter: PartyCreationPresenter<T>,
    private val context: Context
) : Function2<Dialog, View, Unit> {

    override fun invoke(dialog: Dialog, view: View) {
        // Any other view type makes the click a silent no-op.
        val fragment = presenter.view as? PartyCreateFragment ?: return
        fragment.lifecycleScope.launch {
            // When throttled, the coroutine ends here without touching the loading indicator.
            if (presenter.isCreatingTooFast(context)) return@launch
            presenter.state = TaskState.Doing
            // The timestamp is taken before createParty, so it counts for throttling even if
            // creation fails.
            presenter.lastCreateTime = System.currentTimeMillis()
            // publishBean must be set beforehand; the !! throws if it is null.
            presenter.model.createParty(presenter.publishBean!!, presenter)
        }
    }
}
