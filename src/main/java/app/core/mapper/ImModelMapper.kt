package app.core.mapper

import app.im.event.MessageParser
import app.im.model.Conversation
import app.im.model.Message2
import com.bytedance.android.pi.im.model.PiConversation
import com.bytedance.android.pi.im.model.PiIMMessage

/** The app's copy of an IM SDK conversation: core info gives name and icon, the setting the mute flag. */
fun Conversation.toPiConversation(): PiConversation = PiConversation(
    conversationId = conversationId ?: "",
    conversationShortId = conversationShortId,
    conversationType = conversationType,
    chatType = conversationType,
    conversationName = coreInfo?.name,
    conversationIcon = coreInfo?.icon,
    updateTime = updatedTime,
    unreadCount = unreadCount,
    isMute = isMute,
    isMember = isMember,
    isSingleChat = isSingleChat,
    singleChatUid = singleChatUid,
    lastMessage = lastMessage?.toPiIMMessage()
)

/** The app's copy of an IM SDK message, its content parsed by type; ext is copied. */
fun Message2.toPiIMMessage(): PiIMMessage {
    val message = PiIMMessage(
        conversationShortId, msgId, uuid ?: "", sender, createdAt, msgType, MessageParser.parseMessageContent(this)
    )
    message.ext = ext?.let { HashMap(it) }
    message.messageStatus = msgStatus
    return message
}
