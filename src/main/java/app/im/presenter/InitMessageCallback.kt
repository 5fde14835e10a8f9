/*
 * Handles the result of the presenter's first message load. On success it clears loading, puts the
 * presenter's filtered message list into the adapter and scrolls to the last item. On failure it
 * clears the flag and logs the error.
 */
package app.im.presenter

import app.event.listener.Listener
import app.im.event.IMLog
import app.im.model.IMError
import app.im.model.Message2

class InitMessageCallback(val presenter: MessageFolderMemberPresenter) : Listener<List<Message2?>> {
    override fun onEvent(event: List<Message2?>) {
        presenter.loading = false
        presenter.adapter.setMessages(presenter.getMessageList())
        presenter.view.getMessageRecyclerView().scrollToPosition(presenter.adapter.getItemCount() - 1)
    }

    override fun onResult(error: IMError) {
        presenter.loading = false
        IMLog.logError("MessageFolderMemberChatPresenter", "initMessage onFailure " + error)
    }
}
