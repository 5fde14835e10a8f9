/*
 * Base presenter for a conversation preview. Its MessageListener callbacks only log. It holds two
 * listeners: initListener routes results to onInitSuccess and onInitFail, and messageCallback
 * routes results to onLoadMoreSuccess and onLoadMoreFail. Subclasses override these open hooks to
 * react. unregister detaches the presenter from the feed's observer and session, and it needs
 * previewManager to be assigned first.
 */
package app.im.presenter

import app.im.event.IMLog
import app.im.service.ConversationMessageFeed
import app.im.service.MessageListener
import app.event.listener.Listener
import app.im.model.ChatMessage
import app.im.model.IMError
import app.im.model.Message2
import j.g.x.a.preview.ConvPreviewManager

open class PreviewChatPresenter : MessageListener {
    override fun onLoadError(message: IMError) {
        IMLog.logDebug("PreviewChatPresenter", "onLoadMsgError $message")
    }

    override fun onMessageReceived(message: Message2?, remoteExt: Map<String, String>?, localExt: Map<String, String>?) {
        IMLog.logDebug("PreviewChatPresenter", "onUpdateMessage")
    }

    override fun onMessages(list: List<Message2>) {
        IMLog.logDebug("PreviewChatPresenter", "onUpdateMessageExt")
    }

    override fun onPageLoaded(pageData: ChatMessage) {
        IMLog.logDebug("PreviewChatPresenter", "onNewMessage")
    }

    val initListener = object : Listener<ChatMessage> {
        override fun onEvent(chatMessage: ChatMessage?) {
            onInitSuccess(chatMessage)
        }

        override fun onResult(error: IMError?) {
            onInitFail(error)
        }
    }

    open fun onInitSuccess(chatMessage: ChatMessage?) {
        IMLog.logDebug("onInitMessageSuccess", "onSuccess")
    }

    open fun onInitFail(error: IMError?) {
        IMLog.logDebug("onInitMessageSuccess", "onInitMessageFail")
    }

    /**
     * Created while the presenter is being constructed, so its presenter field refers to this
     * instance.
     */
    val messageCallback = MessageCallback(this)

    open fun onLoadMoreSuccess(chatMessage: ChatMessage?) {
        IMLog.logDebug("onLoadMoreMessageSuccess", "onSuccess")
    }

    open fun onLoadMoreFail(error: IMError?) {
        IMLog.logDebug("onLoadMoreMessageFail", "onInitMessageFail")
    }

    fun unregister() {
        val feed = previewManager
        feed.observer.previewMessages.remove(this)
        val convPreviewManager = feed.session
        convPreviewManager.listeners.remove(this)
        // Besides removing this presenter, this drops the session's conversation id from the
        // shared needNotifyCidSet.
        ConvPreviewManager.needNotifyCidSet.remove(convPreviewManager.conId)
    }

    lateinit var previewManager: ConversationMessageFeed
    var lastIndex: Long = 0L
}
