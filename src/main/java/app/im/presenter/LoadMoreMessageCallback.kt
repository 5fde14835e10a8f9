/*
 * Finishes a later page load for the presenter. Either outcome clears loading and turns load-more
 * back on, but only success replaces the adapter's messages, and it keeps the current scroll
 * position while doing so.
 */
package app.im.presenter

import app.event.listener.Listener
import app.im.model.IMError
import app.im.model.Message2

class LoadMoreMessageCallback(val presenter: MessageFolderMemberPresenter) : Listener<List<Message2?>> {
    override fun onEvent(event: List<Message2?>) {
        presenter.loading = false
        presenter.view.enableLoadMore()
        presenter.adapter.setMessagesKeepScroll(presenter.getMessageList())
    }

    override fun onResult(error: IMError) {
        presenter.loading = false
        presenter.view.enableLoadMore()
    }
}
