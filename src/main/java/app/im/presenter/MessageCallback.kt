/*
 * Adapts a chat-message listener to a PreviewChatPresenter, forwarding each event to
 * onLoadMoreSuccess and each error result to onLoadMoreFail.
 */
package app.im.presenter

import app.event.listener.Listener
import app.im.model.ChatMessage
import app.im.model.IMError

class MessageCallback(val presenter: PreviewChatPresenter) :
    Listener<ChatMessage> {
    override fun onEvent(result: ChatMessage?) {
        val chatMessage = result as ChatMessage?
        presenter.onLoadMoreSuccess(chatMessage)
    }

    override fun onResult(error: IMError?) {
        presenter.onLoadMoreFail(error)
    }
}
