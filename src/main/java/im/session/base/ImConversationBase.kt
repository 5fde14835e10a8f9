package im.session.base

import app.callback3.Reporter
import app.im.model.Conversation
import im.model.IndexedMessage
import app.im.request.RequestItem
import im.order.request.http.HttpCallback
import im.order.request.http.HttpRequest
import im.link.LinkMarker

/**
 * Open members default to null, false or no-op, so a subclass overrides only what it supports.
 */
abstract class ImConversationBase {
    open fun getSessionInfo(): MemberListFragment? {
        return null
    }

    /**
     * Subclasses decide whether a conversation belongs to this session.
     */
    abstract fun matchesConversation(conversation: Conversation?): Boolean

    open fun onReset() {
    }

    /**
     * Revoking is off unless a subclass enables it.
     */
    open fun canRevoke(): Boolean {
        return false
    }

    open fun isHidden(): Boolean {
        return false
    }

    abstract fun getUnreadCount(): Int

    open fun isTop(): Boolean {
        return false
    }

    abstract fun getConversationId(): String?

    open fun getCallback(): LoadCompleteCallback? {
        return null
    }

    abstract fun getType(): Int

    open fun getExtras(): Map<String, String>? {
        return null
    }

    open fun getAttachment(): Reporter? {
        return null
    }

    abstract fun getTitle(): String?

    abstract fun getAvatar(): String?

    abstract fun getCreatedTime(): Long

    abstract fun isDeleted(): Boolean

    open fun isPinned(): Boolean {
        return false
    }

    abstract fun isAtMe(): Boolean

    abstract fun isRead(): Boolean

    abstract fun updateStatus(linkMarker: Int, indexedMessage: Int)

    open fun onMessageUpdate(reporter: RequestItem?) {
    }

    open fun getConfig(call: String?): LinkMarker? {
        return null
    }

    open fun onIndexChanged(conversationId: Int, newIndex: Int) {
    }

    abstract fun updateTimeRange(start: Int, end: Long, currentTime: Long)

    abstract fun setUnread(linkMarker: Int, indexedMessage: Int)

    abstract fun addMessages(messages: List<IndexedMessage?>?)

    abstract fun removeMessage(linkMarker: Int)

    abstract fun onSync(request: HttpRequest?, callback: HttpCallback?)

    abstract fun onPayload(conversationId: Int, msgId: Long, link: String?, freshIds: ByteArray?)
}
