package app.im.model

import android.os.Handler
import android.os.Looper
import app.common.im.core.util.ImState
import app.event.listener.Listener
import app.im.service.MessageModelService
import app.msg.index.ConversationCoreWriter
import im.link.ConfigHolder
import im.link.MessageList
import j.g.x.a.conversation.filter.MessageRangeFilter
import im.sdk.core.app.msg.index.MsgIndexQuery
import im.task.ExecutorProvider
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The message model of one conversation: the messages a chat shows, newest first, read page by
 * page from the local store, kept current by the IM layer (registered with ConfigHolder for the
 * conversation, it hears new, updated and sent messages) and handed on to messageListener.
 * observeConversation keeps conversation current through conversationObserver.
 */
class MessageModel(val conversationId: String, val observeConversation: Boolean) : MessageObserver {

    /** How many messages one page load reads. */
    var pageSize = 20
    var readTracker: SingleConvReadTracker? = null
    /** The index ranges a group room's chat leaves out (its range filter sets them); page loads skip them. */
    val rangeHolder = MessageRangeFilter()
    @JvmField
    val messageList = MessageList()
    /** Told of everything that happens to the model's messages (the chat's presenter). */
    var messageListener: MessageObserver? = null
    var conversation: Conversation? = ConversationManager.getInstance().getConversation(conversationId)
    var conversationObserver: ConversationListener2? = if (observeConversation) ConversationWatcher() else null

    /** The shown messages, newest first. */
    val messages: List<Message2>
        get() = messageList

    /** The newest page. */
    fun loadLatest() = load(Long.MAX_VALUE, 0L, pageSize, true, null)

    /** The page older than the oldest shown message (the latest page when none is shown). */
    fun loadOlder() = load(messageList.lastOrNull()?.index ?: Long.MAX_VALUE, 0L, pageSize, false, null)

    /** The newest page of the messages newer than the newest shown one. */
    fun loadNewer() = load(Long.MAX_VALUE, (messageList.firstOrNull()?.index ?: -1L) + 1, pageSize, false, null)

    /**
     * Every message from index + offset on (a chat opened at its read position); unless keep, the
     * shown messages are dropped first, else the loaded ones join them.
     */
    fun loadFromIndex(index: Long, offset: Int, keep: Boolean) = load(Long.MAX_VALUE, index + offset, -1, !keep, null)

    /** The messages with fromIndex <= index < toIndex; then callback hears them. */
    fun loadMessages(fromIndex: Long, toIndex: Long, callback: Listener<List<Message2?>>) =
        load(toIndex, fromIndex, -1, false, callback)

    private fun load(below: Long, from: Long, limit: Int, replace: Boolean, callback: Listener<List<Message2?>>?) {
        ExecutorProvider.getDefaultExecutor().execute {
            // The query logs and reports a store failure itself and then hands back no messages.
            val result = MsgIndexQuery.queryMessages(conversationId, below, from, limit, rangeHolder.ranges, null)
            MAIN.post {
                if (replace) messageList.clear()
                messageList.addList(result)
                messageList.sortByDescending { it.index }
                readTracker?.messages = ArrayList(messageList)
                messageListener?.onMessagesLoaded(ArrayList(messageList), result.size, FetchResult())
                callback?.onEvent(result)
            }
        }
    }

    override fun onMessagesLoaded(messages: List<Message2>?, reason: Int, result: FetchResult?) {
        messages ?: return
        messageList.addList(messages.filter { it.conversationId == conversationId })
        messageList.sortByDescending { it.index }
        messageListener?.onMessagesLoaded(ArrayList(messageList), messages.size, result ?: FetchResult())
    }

    override fun onMessageUpdated(message: Message2) {
        messageList.update(message)
        messageListener?.onMessageUpdated(message)
    }

    override fun onMessageSent(sendCode: Int, message: Message2?, status: SendResult?) {
        message?.let { messageList.update(it) || messageList.add(it) }
        messageListener?.onMessageSent(sendCode, message, status)
    }

    override fun onMessagesDeleted(messages: List<Message2>?, isDeleted: Boolean) {
        messages?.forEach { messageList.deleteMessage(it) }
        messageListener?.onMessagesDeleted(messages, isDeleted)
    }

    override fun onMessageRemoved(message: Message2?) {
        messageList.deleteMessage(message)
        messageListener?.onMessageRemoved(message)
    }

    override fun onExtUpdated(message: Message2?, newExt: Map<String, List<MsgProperty>>?, oldExt: Map<String, List<MsgProperty>>?) {
        messageListener?.onExtUpdated(message, newExt, oldExt)
    }

    override fun onMessagesFetched(messages: List<Message2>?, ext: Map<String, Map<String, String>>?, source: Int) {
        messageListener?.onMessagesFetched(messages, ext, source)
    }

    override fun onMessageReadChanged(message: Message2?, success: Boolean) {
        messageListener?.onMessageReadChanged(message, success)
    }

    override fun onMessagesInserted(messages: List<Message2>?, isInserted: Boolean) {
        messageListener?.onMessagesInserted(messages, isInserted)
    }

    override fun onMessagesRecalled(messages: List<Message2>?, success: Int, operator: String?) {
        messageListener?.onMessagesRecalled(messages, success, operator)
    }

    /** Keeps conversation the manager's latest copy. */
    private inner class ConversationWatcher : ConversationListener2 {
        override val count: Int
            get() = 0

        override fun onItemAdded(conversation: Conversation?) = onItemChanged(conversation)
        override fun onItemRemoved(conversation: Conversation?) {}
        override fun onItemChanged(conversation: Conversation?) {
            if (conversation?.conversationId == conversationId) this@MessageModel.conversation = conversation
        }

        override fun onItemUpdated(conversation: Conversation?, type: Int) = onItemChanged(conversation)
        override fun onListLoaded(conversationId: String?, members: List<ConversationMember>?) {}
        override fun onListChanged(members: List<ConversationMember>?) {}
    }

    companion object {
        private val MAIN = Handler(Looper.getMainLooper())

        /**
         * Sends a message built locally: it is stored (while an IM session runs) as sending (1)
         * and shown, goes to the server (the room IM send route) by the conversation's short id,
         * and is stored again as sent (2, with the server's message id) or failed (3). callback
         * hears the sent message, or the failure.
         */
        @JvmStatic
        fun send(message: Message2, callback: Listener<Message2?>?) {
            message.msgStatus = 1
            // the conversation's last index moves on with each message sent, so the next is numbered after it
            ConversationManager.getInstance().getConversation(message.conversationId)?.let {
                if (message.index > it.lastMessageIndex) it.lastMessageIndex = message.index
            }
            ConfigHolder.getInstance().notifySent(1, message)
            // The local store belongs to the signed-in user's IM session.
            val store = ImState.isActive()
            GlobalScope.launch {
                if (store) ConversationCoreWriter.saveMessage(message, false, true)
                val response = MessageModelService.sendMessage(
                    listOf(message.conversationShortId), message.msgType, message.content ?: "",
                    message.ext ?: emptyMap()
                )
                val code = response?.baseResp?.code ?: -1
                if (code == 0) {
                    response?.messageIdList?.firstOrNull()?.let { message.msgId = it }
                    message.msgStatus = 2
                } else {
                    message.msgStatus = 3
                }
                if (store) ConversationCoreWriter.saveMessage(message, false, true)
                MAIN.post {
                    ConfigHolder.getInstance().notifySent(code, message)
                    if (code == 0) {
                        callback?.onEvent(message)
                    } else {
                        callback?.onResult(IMError(code, response?.baseResp?.message ?: "send failed"))
                    }
                }
            }
        }
    }
}
