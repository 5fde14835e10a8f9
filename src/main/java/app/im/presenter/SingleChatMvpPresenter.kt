package app.im.presenter

import android.content.Context
import app.chatroom.quickchat.SingleChatMvpView

class SingleChatMvpPresenter(
    context: Context,
    private val mvpView: SingleChatMvpView
) : ChatPresenter(context, mvpView) {
    var clickHandler: ActionClickListener? = null

    override fun onRoomIdChanged(roomId: Long) {
        super.onRoomIdChanged(roomId)
        // Reattached on each room change. clickHandler is read at click time, so it can be set
        // later.
        mvpView.binding.actionButton.setOnClickListener {
            clickHandler?.onActionClick()
        }
        mvpView.setEmojiEntryVisible(false)
    }
}
