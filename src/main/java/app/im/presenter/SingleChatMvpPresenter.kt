/*
 * Single-chat presenter that, after the base handling on every room id change, binds the icon's
 * click to clickHandler and hides the emoji entry.
 */
package app.im.presenter

import android.content.Context
import com.app.android.client.im.room.quickchat.SingleChatView

class SingleChatMvpPresenter(
    context: Context,
    val mvpView: SingleChatView
) : ChatPresenter(context, mvpView) {
    var clickHandler: Action? = null

    override fun onRoomIdChanged(roomId: Long) {
        super.onRoomIdChanged(roomId)
        mvpView.binding.imageIcon.setOnClickListener {
            // clickHandler is read at click time, so it can be assigned later; while it is null,
            // clicks do nothing.
            clickHandler?.perform()
        }
        mvpView.setEmojiEntryVisible(false)
    }
}
