package app.im.presenter

import app.conversation.sync.MessageReporter
import imsdk.core.sync.ReadReportCallback
import app.im.model.Conversation
import app.im.model.ConversationListener
import app.im.model.ConversationListener2
import app.im.model.ConversationManager
import app.im.model.ConversationMember
import app.im.model.FetchResult
import app.im.model.Message2
import app.im.model.MessageObserver
import app.im.model.MessageModel
import app.im.model.MsgProperty
import app.im.model.ReadStateListener
import app.im.model.SendResult
import app.im.model.SingleConvReadTracker
import im.link.ConfigHolder
import im.link.LinkLog

/**
 * Bridges one conversation to message, member-list and read-state callbacks. Most callbacks are
 * empty hooks that subclasses can override.
 */
open class ConversationPresenter : MessageObserver, ConversationListener2, ReadStateListener {

    var conversationShortId: Long = 0
        private set
    lateinit var conversation: Conversation
        private set
    lateinit var messageModel: MessageModel
        private set

    /**
     * Must be called first. conversation and messageModel are lateinit and throw
     * UninitializedPropertyAccessException until this sets them.
     */
    fun bindConversation(conversationId: Long) {
        this.conversationShortId = conversationId

        conversation = ConversationManager.inst().getConversationByShortId(conversationId)
        messageModel = MessageModel(conversation.conversationId, true)
        // History is fetched in pages of 50 messages.
        messageModel.pageSize = 50
        val modelTracker = SingleConvReadTracker(messageModel.conversationId, true)
        messageModel.readTracker = modelTracker
    }

    override fun onItemAdded(conversation: Conversation?) {

    }

    override fun onItemRemoved(conversation: Conversation?) {

    }

    override fun onItemChanged(conversation: Conversation?) {

    }

    override fun onItemUpdated(conversation: Conversation?, type: Int) {
    }

    override fun onMessagesInserted(messages: List<Message2>?, bool: Boolean) {

    }

    override fun onMessagesDeleted(messages: List<Message2>?, bool: Boolean) {

    }

    override fun onMessageRemoved(message: Message2?) {

    }

    override fun onMessagesRecalled(messages: List<Message2>?, type: Int, causeUid: String?) {

    }

    override fun onMessageUpdated(message: Message2) {

    }

    override fun onMessageReadChanged(message: Message2?, isRead: Boolean) {

    }

    override fun onExtUpdated(message: Message2?, add: Map<String, List<MsgProperty>>?, remove: Map<String, List<MsgProperty>>?) {

    }

    override fun onMessagesFetched(messages: List<Message2>?, payload: Map<String, Map<String, String>>?, type: Int) {

    }

    override fun onMessageSent(code: Int, message: Message2?, sendResult: SendResult?) {

    }

    override fun onMessagesLoaded(copiedItems: List<Message2>?, itemSize: Int, extra: FetchResult) {

    }

    /**
     * With a count of 0, registerListener inserts this presenter ahead of any listener whose count
     * is positive.
     */
    override val count: Int
        get() = 0

    override fun onListLoaded(conversationId: String?, result: List<ConversationMember>?) {

    }

    override fun onListChanged(members: List<ConversationMember>?) {

    }

    /**
     * The default 0 means nothing is bound. Negative ids also count as unbound.
     */
    fun hasConversationId(): Boolean {
        return conversationShortId > 0
    }

    /**
     * The -1 sentinel makes the first update with any other value, including 0, fire
     * onUnreadCountChanged.
     */
    private var unreadCount = -1L

    fun markConversationRead() {
        // This reads the conversation's own count, not the cached field of the same name. Nothing
        // is reported when there is nothing unread.
        val unreadCount = conversation.unreadCount
        if (unreadCount <= 0) {
            return
        }

        val conversationId = conversation.conversationId
        val reporter = MessageReporter.getInstance()
        ConversationManager.inst().markRead(
            conversationId,
            ReadReportCallback(reporter, conversationId)
        )
    }

    fun registerListener() {
        val holder = ConfigHolder.getInstance()
        val convId = conversation.conversationId
        var convListeners: MutableList<ConversationListener2?>? = holder.listener2Map[convId]
        if (convListeners == null)
            convListeners = ArrayList()

        // Duplicates are skipped. For listener counts [0, null, 3, 0] the insert index is 2, ahead
        // of the first positive count.
        if (!convListeners.contains(this)) {
            // insert before the first listener with a positive count
            var index = 0
            while (index < convListeners.size) {
                val listener = convListeners[index]
                if (listener != null && listener.count > 0) {
                    break
                } else {
                    index++
                }
            }
            convListeners.add(index, this)
        }
        // The write-back stores a newly created list; for an existing list it is a no-op.
        holder.listener2Map[convId] = convListeners
    }

    fun unregisterListener() {
        val holder = ConfigHolder.getInstance()
        val convId = conversation.conversationId
        val listeners = holder.listener2Map[convId]
        if (listeners != null) {
            listeners.remove(this)
            holder.listener2Map[convId] = listeners
        }
    }

    /**
     * Clears the model's messages and removes the model and this presenter from ConfigHolder and
     * MessageModelRegistry. The listener2Map entry is removed separately by unregisterListener.
     */
    fun releaseMessageModel() {
        val model = messageModel
        LinkLog.logInfo("MessageModel unregister")
        model.messageList.clear()
        model.messageListener = null
        model.readTracker?.stopPolling()
        ConfigHolder.getInstance().removeListener(model.conversationId, model)
        ConfigHolder.getInstance().messageModels.remove(model)
        if (model.observeConversation) {
            val holder = ConfigHolder.getInstance()
            val convId = model.conversationId
            val observer = model.conversationObserver
            val observers = holder.observerMap[convId]
            observers?.remove(observer)
            holder.observerMap[convId] = observers
            model.conversationObserver = null
        }
        ConfigHolder.getInstance().removeListener(conversation.conversationId, this)
    }

    override fun onReadStateUpdated(
        convUnreads: MutableMap<String, Long>?,
        columnUnreads: MutableMap<String, Boolean>?
    ) {
        val conversationId = conversation.conversationId
        // A conversation absent from the map is treated as having 0 unread.
        val curShow = convUnreads?.containsKey(conversationId) == true

        val unreadCount = if (curShow) {
            convUnreads!![conversationId]!!
        } else {
            0L
        }
        // Subclasses are notified only on a real change, before the cache is updated.
        if (unreadCount != this.unreadCount) {
            onUnreadCountChanged(unreadCount)
            this.unreadCount = unreadCount
        }
    }

    /**
     * Hook for subclasses; the default does nothing.
     */
    open fun onUnreadCountChanged(unreadCount: Long) {

    }
}
