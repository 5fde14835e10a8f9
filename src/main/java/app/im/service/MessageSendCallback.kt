/*
 * Reports a pi_im_message_send event for each non-null message it receives, tagged with the
 * conversation's single-chat UID, the current room and a chat type.
 */
package app.im.service

import app.chatroom.fragment.ChatRoomFragment
import app.core.locator.PluginManager
import app.event.listener.Listener
import app.core.mapper.toPiConversation
import app.identity.api.RoomService
import app.core.mapper.toPiIMMessage
import app.im.event.IMMessageEventUtils
import app.im.model.Conversation
import app.im.model.IMError
import app.im.model.Message2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MessageSendCallback(
    val conversation: Conversation
) : Listener<Message2?> {
    /**
     * Read when the callback is constructed, not at report time.
     */
    val chatType = ChatRoomFragment.dragState

    override fun onEvent(message: Message2?) {
        message?.let {
            val uid = conversation.toPiConversation().singleChatUid
            // UID and room are looked up on the calling thread; only the report runs in
            // GlobalScope.
            val roomInfo = PluginManager.getApi(RoomService::class.java).getCurrentRoom()
            // 异步上报消息发送事件
            GlobalScope.launch {
                IMMessageEventUtils.sendReport(
                    "pi_im_message_send", it.toPiIMMessage(), uid,
                    roomInfo, chatType, null
                )
            }
        }
    }

    override fun onResult(error: IMError?) {}
}
