package app.im.presenter

import android.content.Context
import app.chatroom.quickchat.BaseChatView

/**
 * The chat page's simple mode, opened over the room from the quick-chat bar to type or pick an
 * emoji: the chat input over the room; a sent message closes it.
 */
class SimpleChatPresenter(
    context: Context,
    isPreviewMode: Boolean,
    isOtherRoomChat: Boolean
) : ChatPresenter(context, BaseChatView(context)) {

    /** The chat page's gate, checked before a message goes out. */
    var conversationPresenter: Condition2?
        get() = pendingState
        set(value) {
            pendingState = value
        }

    /** Closes the simple chat (the keyboard and the page). */
    var groupPresenter: Callback2? = null

    override fun onDismiss() {
        super.onDismiss()
        groupPresenter?.onCallback()
    }
}
