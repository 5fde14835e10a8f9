/*
 * Builds a suspend lambda that submits the presenter's publishBean just like the dialog click.
 * When throttled, it stops the fragment's loading indicator instead of leaving it running.
 */
package app.party.create2

import android.content.Context
import app.party.create.PartyCreateFragment
import app.party.create.TaskState

internal fun <T> createPartySuccessCoroutine(
    presenter: PartyCreationPresenter<T>,
    context: Context
) = suspend createParty@{
    if (presenter.isCreatingTooFast(context)) {
        (presenter.view as PartyCreateFragment).stopLoading()
        return@createParty
    }
    presenter.state = TaskState.Doing
    presenter.lastCreateTime = System.currentTimeMillis()
    // Needs a non-null publishBean; the !! throws otherwise.
    presenter.model.createParty(presenter.publishBean!!, presenter)
}
