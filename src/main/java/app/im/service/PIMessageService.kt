/*
 * Builds chat messages for party events (group, user and activity cards, and plain text), sends
 * them, and keeps per-conversation listener lists that receive loaded messages. The non-suspend
 * party methods first look up the conversation by short id. When it is loaded locally, they fill a
 * Message2 with the next order and message indexes, a random uuid and the current sender, then
 * pass it to MessageModel.send. Otherwise the serialized content goes to
 * MessageModelService.sendMessage inside a GlobalScope coroutine. registerListener and
 * unregisterListener keep messageListeners, conversationObservers and the ConfigHolder
 * registration in step, and dispatchMessages reads messageListeners to deliver converted
 * PiIMMessage lists.
 */
package app.im.service

import android.content.Context
import android.text.SpannableString
import android.util.ArrayMap
import app.core.locator.PluginManager
import app.download.progress.GsonConverter
import j.g.x.emoji.EmojiManager
import app.hybrid.monitor.util.CommonUtils
import app.identity.api.RoomService
import app.core.mapper.toPiIMMessage
import app.im.config.IMConfig
import app.push.uid.AccountInfoProvider
import app.chatroom.fragment.ChatRoomFragment
import app.im.event.IMMessageEventUtils
import app.im.listener.MessageListener
import app.party.message.Defaults
import app.im.message.hint.ActivityCardMessage
import app.im.message.hint.GroupCardMessage
import app.im.message.hint.TextMessage
import app.im.message.hint.UserCardMessage
import app.im.model.Conversation
import app.im.model.ConversationManager
import app.im.model.Message2
import app.im.model.MessageModel
import app.im.model.MessageObserver
import im.order.OrderIndexManager
import im.link.ConfigHolder
import com.bytedance.android.pi.im.model.PiConversation
import com.bytedance.android.pi.im.model.PiIMMessage
import com.bytedance.android.pi.im.model.response.SendMessageResponse
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.party.bean.PartyDetails
import com.bytedance.android.pi.room.model.RoomInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Singleton, so the listener maps below are shared by every caller in the process.
 */
object PIMessageService : RoomPartyService {
    /**
     * Keyed by conversation id and holds the PiMessageListener wrapper registered with
     * ConfigHolder, so unregisterListener can remove that same instance.
     */
    @JvmField
    val conversationObservers = ConcurrentHashMap<String, MessageObserver>()
    /**
     * The list stored here is the same instance the wrapper in conversationObservers was built
     * with, so later adds and removes reach the wrapper without registering it again.
     */
    @JvmField
    val messageListeners = ConcurrentHashMap<String, CopyOnWriteArrayList<MessageListener>>()
    @JvmField
    val allListeners = CopyOnWriteArrayList<MessageListener>()

    override fun createParty(
        conversationShortId: Long,
        roomId: Long,
        imRoomId: Long,
        name: String,
        desc: String,
        headIcon: String,
        memberCount: Int,
        roomType: Int,
        shareToken: String
    ) {
        // A null result means the conversation is not loaded locally, which selects the server
        // path below.
        val conversation = ConversationManager.getInstance().getConversationByShortId(conversationShortId)
        val content = GroupCardMessage().apply {
            this.roomId = roomId
            this.imRoomId = imRoomId
            this.groupName = name
            this.groupDesc = desc
            this.groupIcon = headIcon
            this.memberCount = memberCount
            this.roomType = roomType
            this.shareToken = shareToken
        }

        // Both branches use the same message type, 2004, for a GroupCardMessage; only the delivery
        // route differs.
        if (conversation != null) {
            val imMessage = Message2().apply {
                this.conversationId = conversation.conversationId
                this.conversationShortId = conversation.conversationShortId
                this.conversationType = conversation.conversationType
                // Both indexes come from the provider for this conversation, so messages built
                // here are ordered after what the provider has already handed out.
                this.orderIndex = OrderIndexManager.getProvider().nextOrderIndex(conversation)
                this.index = OrderIndexManager.getProvider().nextMessageIndex(conversation)
                // The conversation index is left at -1, and the local ext flag records that the
                // index above was assigned on this device.
                this.indexInConversationV2 = -1L
                addLocalExt("s:message_index_is_local", "1")
                this.msgType = 2004
                this.content = GsonConverter.toJson(content)
                // A fresh random uuid per call, so calling twice with identical arguments still
                // yields two distinct messages.
                this.uuid = UUID.randomUUID().toString()
                this.sender = IMConfig.myShortId
                this.createdAt = System.currentTimeMillis()
                this.msgStatus = 0
                this.secSender = AccountInfoProvider().secUid
            }
            // The callback is given the conversation so the send result can be tied back to it.
            MessageModel.send(imMessage, MessageSendCallback(conversation))
        } else {
            // Conversation not loaded locally: send through the server by short id
            val contentJson = GsonConverter.toJson(content)
            // No extra metas are attached on this path.
            val metas: Map<String, String> = emptyMap()
            // The send runs in a GlobalScope coroutine, so this method returns before the send
            // finishes and its result is discarded.
            GlobalScope.launch {
                MessageModelService.sendMessage(
                    arrayListOf(conversationShortId), 2004,
                    contentJson, metas
                )
            }
        }
    }

    /**
     * Same two-path flow as createParty, but sends a UserCardMessage with type 2003.
     */
    override fun updatePartyInfo(
        conversationShortId: Long,
        uid: Long,
        shortUid: String,
        name: String,
        desc: String,
        headIcon: String
    ) {
        val conversation = ConversationManager.getInstance().getConversationByShortId(conversationShortId)
        val content = UserCardMessage().apply {
            this.uid = uid
            this.shortUid = shortUid
            this.name = name
            this.desc = desc
            this.headIcon = headIcon
        }
        if (conversation != null) {
            val imMessage = Message2().apply {
                this.conversationId = conversation.conversationId
                this.conversationShortId = conversation.conversationShortId
                this.conversationType = conversation.conversationType
                this.orderIndex = OrderIndexManager.getProvider().nextOrderIndex(conversation)
                this.index = OrderIndexManager.getProvider().nextMessageIndex(conversation)
                this.indexInConversationV2 = -1L
                addLocalExt("s:message_index_is_local", "1")
                this.msgType = 2003
                this.content = GsonConverter.toJson(content)
                this.uuid = UUID.randomUUID().toString()
                this.sender = IMConfig.myShortId
                this.createdAt = System.currentTimeMillis()
                this.msgStatus = 0
                this.secSender = AccountInfoProvider().secUid
            }
            MessageModel.send(imMessage, MessageSendCallback(conversation))
        } else {
            val contentJson = GsonConverter.toJson(content)
            val metas: Map<String, String> = emptyMap()
            GlobalScope.launch {
                MessageModelService.sendMessage(
                    arrayListOf(conversationShortId),
                    2003, contentJson, metas
                )
            }
        }
    }

    /**
     * Same two-path flow, sending an ActivityCardMessage with type 2002 that carries the party
     * details as card data.
     */
    override fun onPartyUpdated(conversationShortId: Long, roomType: Int, partyDetails: PartyDetails) {
        val conversation = ConversationManager.getInstance().getConversationByShortId(conversationShortId)
        val content = ActivityCardMessage().apply {
            this.conversationShortId = conversationShortId
            this.roomType = roomType
            this.cardData = partyDetails
        }
        if (conversation != null) {
            val imMessage = Message2().apply {
                this.conversationId = conversation.conversationId
                this.conversationShortId = conversation.conversationShortId
                this.conversationType = conversation.conversationType
                this.orderIndex = OrderIndexManager.getProvider().nextOrderIndex(conversation)
                this.index = OrderIndexManager.getProvider().nextMessageIndex(conversation)
                this.indexInConversationV2 = -1L
                addLocalExt("s:message_index_is_local", "1")
                msgType = 2002
                this.content = GsonConverter.toJson(content)
                this.uuid = UUID.randomUUID().toString()
                this.sender = IMConfig.myShortId
                this.createdAt = System.currentTimeMillis()
                this.msgStatus = 0
                this.secSender = AccountInfoProvider().secUid
            }
            MessageModel.send(imMessage, MessageSendCallback(conversation))
        } else {
            val contentJson = GsonConverter.toJson(content)
            val metas: Map<String, String> = emptyMap()
            GlobalScope.launch {
                MessageModelService.sendMessage(
                    arrayListOf(conversationShortId),
                    2002,
                    contentJson, metas
                )
            }
        }
    }

    /**
     * The local path delegates to sendTextToConversation; the remote path sends the same
     * TextMessage shape with type 10001.
     */
    override fun leaveParty(conversationShortId: Long, text: String) {
        val conversation = ConversationManager.getInstance().getConversationByShortId(conversationShortId)
        if (conversation != null) {
            sendTextToConversation(text, conversation)
        } else {
            val content = TextMessage().apply {
                this.text = text
            }
            val contentJson = GsonConverter.toJson(content)
            val metas: Map<String, String> = emptyMap()
            GlobalScope.launch {
                MessageModelService.sendMessage(
                    arrayListOf(conversationShortId), 10001,
                    contentJson, metas
                )
            }
        }
    }

    /**
     * Emoji are rendered at a size derived from 16 dp. Any exception while building the spans is
     * logged, and the plain text is returned instead, so callers always get a SpannableString.
     */
    override fun createHighlightText(context: Context, text: String): SpannableString {
        return try {
            EmojiManager.getInstance()
                .buildSpannableWithSize(
                    context,
                    text, CommonUtils.dpToPx(context, 16f).toFloat()
                )
        } catch (e: Exception) {
            PiLog.e("PIMessageService", "parseEmoJi error ", e)
            SpannableString(text)
        }
    }

    /**
     * Converts the whole list even when nobody is registered. Every listener for the id receives
     * the same converted list, and an unknown id delivers nothing.
     */
    fun dispatchMessages(conversationId: String, messageList: List<Message2>) {
        val listeners = messageListeners[conversationId]

        val messages = messageList.map { it.toPiIMMessage() }
        listeners?.forEach {
            it.onMessagesLoaded(messages)
        }
    }


    /**
     * Synchronized on the object, so two first registrations for the same id cannot each create
     * their own list and wrapper. A listener already present is not added twice.
     */
    @Synchronized
    override fun registerListener(
        conversationId: String,
        messageListener: MessageListener
    ) {
        val listeners: MutableList<MessageListener>? = messageListeners.get(conversationId)
        if (listeners != null) {
            if (!listeners.contains(messageListener)) {
                listeners.add(messageListener)
            }
        } else {
            // On first registration, the new list, its wrapper and both map entries are created
            // together, and only then is the wrapper added to ConfigHolder.
            val newListeners = CopyOnWriteArrayList<MessageListener>()
            newListeners.add(messageListener)
            val wrapper = PiMessageListener(newListeners)
            conversationObservers.put(conversationId, wrapper)
            messageListeners.put(conversationId, newListeners)
            ConfigHolder.getInstance().addListener(conversationId, wrapper)
        }
    }

    /**
     * An unknown id is a no-op. When the last listener is removed, the ConfigHolder registration
     * and both map entries are dropped, so a later registerListener starts from scratch.
     */
    override fun unregisterListener(
        conversationId: String,
        messageListener: MessageListener
    ) {
        val listeners: MutableList<MessageListener>? = messageListeners.get(conversationId)
        if (listeners != null) {
            listeners.remove(messageListener)
            if (listeners.isEmpty()) {
                val observer = conversationObservers.get(conversationId)
                if (observer != null) {
                    ConfigHolder.getInstance().removeListener(conversationId, observer)
                }
                messageListeners.remove(conversationId)
                conversationObservers.remove(conversationId)
            }
        }
    }

    /**
     * Fills the same fields as the local party-message path, with type 10001 and a TextMessage
     * body.
     */
    fun sendTextToConversation(msg: String, conversation: Conversation) {
        val text: String = msg

        val content = TextMessage()
        content.text = text.toString()

        val imMessage = Message2()
        imMessage.conversationId = conversation.conversationId
        imMessage.conversationShortId = conversation.conversationShortId
        imMessage.conversationType = conversation.conversationType
        imMessage.orderIndex = OrderIndexManager.getProvider().nextOrderIndex(conversation)
        imMessage.index = OrderIndexManager.getProvider().nextMessageIndex(conversation)
        imMessage.indexInConversationV2 = -1L
        imMessage.addLocalExt("s:message_index_is_local", "1")
        imMessage.msgType = 10001
        imMessage.content = GsonConverter.toJson(content)
        imMessage.uuid = UUID.randomUUID().toString()
        imMessage.sender = IMConfig.myShortId
        imMessage.createdAt = System.currentTimeMillis()
        imMessage.msgStatus = 0
        imMessage.secSender = AccountInfoProvider().secUid
        MessageModel.send(imMessage, MessageSendCallback(conversation))
    }

    /**
     * Addresses the user id directly with no metas. It returns whatever MessageModelService
     * returns, which may be null.
     */
    suspend fun sendTextToUser(text: String, uid: Long): SendMessageResponse? {
        val content = TextMessage()
        content.text = text
        return MessageModelService.sendMessage(
            arrayListOf(uid),
            10001, GsonConverter.toJson(content)
        )
    }

    /**
     * cardData may arrive as a quoted, escaped JSON string. For example, "{\"k\":1}" with its
     * outer quotes loses one leading and one trailing quote (only when both are present), then
     * every backslash, giving {"k":1} for Gson to parse.
     */
    override fun buildInviteJson(conversationShortId: Long, cardData: String, messageId: String): JSONObject {
        val roomIdStr = cardData.removeSurrounding("\"")
        val roomIdStr2 = roomIdStr.replace("\\", "")
        val partyDetails = GsonConverter.fromJson(roomIdStr2, PartyDetails::class.java)
        val content = ActivityCardMessage().apply {
            this.conversationShortId = conversationShortId
            this.roomType = this.roomType
            this.cardData = partyDetails
        }
        // The current room may be null, in which case no room info is added to the event.
        val currentRoom = PluginManager.getApi(RoomService::class.java).getCurrentRoom()
        val event = JSONObject()
        // messageId must be a decimal number; toLong throws NumberFormatException otherwise.
        IMMessageEventUtils.putMessageInfo(
            event,
            Defaults.INVALID_ID,
            messageId.toLong(),
            2002,
            content
        )
        currentRoom?.let { IMMessageEventUtils.putRoomInfo(event, it) }
        // Records the chat panel's drag state at the moment this event is built.
        IMMessageEventUtils.putChatShowType(event, ChatRoomFragment.dragState)
        val conversation: PiConversation? = ConversationServiceImpl.getConversation(conversationShortId)
        // Falls back to -1 when the conversation is not found, so the receiver key is written only
        // for a non-negative uid.
        val receiver = conversation?.singleChatUid ?: -1L
        if (receiver >= 0) {
            event.put("pi_user_id_received", receiver)
        }
        return event
    }

    /**
     * Sends type 6002 to the room with the listed ext flags; comparing with true turns a null
     * result into false.
     */
    override suspend fun verifyRoomAccess(roomInfo: RoomInfo, content: String): Boolean {
        // Command message: hidden from the chat and leaves the conversation list untouched
        return MessageModelService.sendMessageToRoom(
            roomInfo,
            6002,
            content,
            ArrayMap<String, String>().apply {
                // Each flag is stored as the string "true", because the ext map holds only
                // strings.
                put("s:do_not_increase_unread", true.toString())
                put("s:do_not_pop_conversation", true.toString())
                put("s:do_not_update_last_msg", true.toString())
                put("pi:is_command_msg", true.toString())
                put("pi:do_not_show_chat", true.toString())
            }
        ) == true
    }

    /**
     * Builds an activity card, reports a send event in the background, then sends the card by
     * short id. The result is true only when the response's baseResp code is 0; a null response or
     * baseResp gives false.
     */
    override suspend fun joinParty(
        conversationShortId: Long,
        roomType: Int,
        details: PartyDetails
    ): Boolean {
        val content = ActivityCardMessage().apply {
            this.conversationShortId = conversationShortId
            this.roomType = roomType
            cardData = details
        }
        val roomJson = GsonConverter.toJson(content)
        // A PiIMMessage is built only for the event report; the actual send below uses the
        // serialized roomJson.
        val message = PiIMMessage(
            conversationShortId, -1L, "", Defaults.INVALID_ID, System.currentTimeMillis(),
            2002, content
        )
        // The room, conversation and drag state are read before the coroutine starts, so the
        // report reflects the state at call time rather than when the coroutine runs.
        val currentRoom = PluginManager.getApi(RoomService::class.java).getCurrentRoom()
        val conversation: PiConversation? = ConversationServiceImpl.getConversation(conversationShortId)
        val showType = ChatRoomFragment.dragState
        // The report is not awaited, so its outcome has no effect on the returned value.
        GlobalScope.launch {
            IMMessageEventUtils.reportSendMessage(message, conversation, currentRoom, showType)
        }
        return MessageModelService.sendMessage(
            arrayListOf(conversationShortId),
            2002, roomJson
        )?.baseResp?.code == 0
    }
}
