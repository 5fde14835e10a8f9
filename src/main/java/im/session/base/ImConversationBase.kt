package im.session.base

import app.callback3.Reporter
import app.im.model.Conversation
import im.model.IndexedMessage
import app.im.request.RequestItem
import app.im.request.http.HttpCallback
import app.im.request.http.HttpRequest
import im.link.LinkMarker

/**
 * The host's IM client bridge, held in ImContext.wsClient: the request managers send through it
 * over the host's ws channel (sendWs) or http stack (sendHttp) and ask it whether ws is usable.
 * Open members default to null, false or no-op, so a subclass overrides only what it supports.
 */
abstract class ImConversationBase {
    // No caller names the type this hands out.
    open fun getSessionInfo(): Any? {
        return null
    }

    /**
     * Subclasses decide whether a conversation belongs to this session.
     */
    abstract fun isValidConversation(conversation: Conversation?): Boolean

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

    // No caller names the type this hands out.
    open fun getCallback(): Any? {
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

    /**
     * Whether the host's ws channel is connected; false sends requests by http.
     */
    abstract fun isWsAvailable(): Boolean

    abstract fun updateStatus(linkMarker: Int, indexedMessage: Int)

    /**
     * Told about each request's first send while ImConfig.debugConfig.logCmdUsage is set.
     */
    open fun logRegisterCmd(item: RequestItem?) {
    }

    open fun getConfig(call: String?): LinkMarker? {
        return null
    }

    open fun onIndexChanged(conversationId: Int, newIndex: Int) {
    }

    abstract fun updateTimeRange(start: Int, end: Long, currentTime: Long)

    abstract fun setUnread(linkMarker: Int, indexedMessage: Int)

    abstract fun addMessages(messages: MutableList<IndexedMessage>?)

    abstract fun removeMessage(linkMarker: Int)

    /**
     * Sends one encoded request over http; the answer or failure goes to callback.
     */
    abstract fun sendHttp(request: HttpRequest?, callback: HttpCallback?)

    /**
     * Sends one encoded request (cmd, its sequence id, the payload's encoding and bytes) over the
     * host's ws channel.
     */
    abstract fun sendWs(cmd: Int, sequenceId: Long, encoding: String?, payload: ByteArray?)
}
