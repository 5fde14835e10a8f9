package app.im.presenter

import android.content.Context
import app.chatroom.quickchat.GroupPanel
import app.im.event.MessageParser.parseMessageContent
import app.im.model.FetchResult
import app.im.model.Message2
import app.im.model.SendResult
import com.bytedance.android.pi.room.model.RoomInfo
import im.link.ConfigHolder
import j.g.a.g.j.mvp.MikeView

/**
 * The room's quick-chat bar for a room member: binds the room conversation's message model and
 * shows its newest message on the bar.
 */
class ConversationQuickChatPresenter(
    context: Context,
    private val panel: GroupPanel,
    roomInfo: RoomInfo
) : ConversationPresenter(), MikeView<GroupPanel> {

    override fun onRoomIdChanged(roomId: Long) {
        bindConversation(roomId)
        val model = messageModel
        model.messageListener = this
        ConfigHolder.getInstance().addListener(model.conversationId, model)
        ConfigHolder.getInstance().messageModels.add(model)
        model.loadLatest()
    }

    override fun onMessagesLoaded(copiedItems: List<Message2>?, itemSize: Int, extra: FetchResult) =
        panel.showNewest(messageModel.messages)

    override fun onMessageSent(code: Int, message: Message2?, sendResult: SendResult?) =
        panel.showNewest(messageModel.messages)

    override fun onSpeakingChanged(map: Map<String, Any>) {
        if (hasConversationId()) releaseMessageModel()
    }

    override fun onMicStateChanged(map: Map<String, Any>) {}

    override fun onUserVolumeChanged(map: Map<String, Any>) {}

    override fun onRoomUserStatusChanged(map: Map<String, Any>) {}

    override fun createPresenter(): GroupPanel = panel

    companion object {
        /** Puts the text of the newest message (by index) on the bar; nothing when there is none. */
        fun GroupPanel.showNewest(messages: List<Message2?>) {
            val text = parseMessageContent(messages.filterNotNull().maxByOrNull { it.index })?.msgContent ?: return
            setInputHint(text.toString())
        }
    }
}
