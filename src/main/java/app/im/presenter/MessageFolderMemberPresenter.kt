/*
 * Shows only the messages whose index lies between startIndex and endIndex. A room-id change
 * starts the first load through InitMessageCallback, and later onShow calls load more through
 * LoadMoreMessageCallback. The shared loading flag stops a new request while one is pending, and
 * whichever callback answers clears it.
 */
package app.im.presenter

import android.content.Context
import android.view.View
import app.chatroom.quickchat.BaseChatView
import app.im.model.Message2

class MessageFolderMemberPresenter(context: Context, imChatMvpView: BaseChatView, startIndex: Long, endIndex: Long) : ChatPresenter(context, imChatMvpView) {
    val mvpView: BaseChatView
    val startIndex: Long
    val endIndex: Long
    /**
     * Set before each load and cleared by InitMessageCallback or LoadMoreMessageCallback; while it
     * is true, onShow and onRoomIdChanged start no new load.
     */
    var loading = false

    init {
        this.mvpView = imChatMvpView
        this.startIndex = startIndex
        this.endIndex = endIndex
    }

    override fun getMessageList(): List<Message2> {
        var columns = super.getMessageList()
        if (columns.isEmpty()) {
            return columns
        } else if (columns.first().getIndex() >= endIndex || columns.last().getIndex() < startIndex) {
            if (columns.first().getIndex() >= endIndex) {
                mvpView.inputView.setEnableLoadMore(false)
            }
            // 只保留 [startIndex, endIndex] 范围内的消息
            val list = ArrayList<Message2>()
            for (message2 in columns) {
                if (message2.getIndex() >= startIndex && message2.getIndex() <= endIndex) {
                    list.add(message2)
                }
            }
            columns = list
        }
        return columns
    }

    override fun onOpen() {}
    override fun onShow() {
        if (loading) {
            return
        }
        loading = true
        val messages: List<Message2> = messageModel.messages
        var index: Long
        index = if (messages.isEmpty()) {
            startIndex
        } else {
            messages[0].getIndex() + 1
        }
        messageModel.loadMessages(index, endIndex, LoadMoreMessageCallback(this@MessageFolderMemberPresenter))
    }


    override fun onRoomIdChanged(roomId: Long) {
        super.onRoomIdChanged(roomId)
        releaseMessageModel()
        mvpView.inputView.setEnableRefresh(false)
        val inputView = mvpView.inputView
        inputView.binding.loadingView.visibility = View.GONE
        inputView.binding.loadingTextView.visibility = View.GONE
        if (!loading) {
            loading = true
            messageModel.loadMessages(startIndex, endIndex + 1, InitMessageCallback(this@MessageFolderMemberPresenter))
        }
    }
}
