/*
 * Wraps one conversation's preview session and the checker that watches it. Construction builds a
 * ConvPreviewManager and a PreviewMessageChecker bound to it, adds the checker as a session
 * listener, stores the session in the shared needNotifyCidSet under its conversation id, and then
 * posts the checker's refresh task. Each added observer is attached to both the checker and the
 * session. loadLatest fetches a batch from the newest end and schedules polling, and loadOlder
 * pages back from a given message.
 */
package app.im.service

import app.event.listener.Listener
import app.im.model.ChatMessage
import app.im.model.Message2
import app.im.presenter.PreviewMessageChecker
import j.g.x.a.preview.ConvPreviewManager
import com.bytedance.im.core.proto.MessageDirection

class ConversationMessageFeed(
    private val conId: String,
    private val shortId: Long,
    private val conversationType: Int,
    private val inboxType: Int
) {
    val session: ConvPreviewManager
    val observer: PreviewMessageChecker

    init {
        session = ConvPreviewManager(conId, shortId, conversationType, inboxType)
        observer = PreviewMessageChecker(session)
        session.listeners.add(observer)
        ConvPreviewManager.needNotifyCidSet[session.conId] = session
        // The first refresh is only posted here and runs later on the checker's handler, after all
        // the wiring above is in place.
        observer.mainHandler.post(observer.refreshTask)
    }

    fun addObserver(observer: MessageListener) {
        this.observer.previewMessages.add(observer)
        session.listeners.add(observer)
        ConvPreviewManager.needNotifyCidSet[session.conId] = session
    }

    val messages: List<Message2>
        get() = session.getMessageList()

    fun loadLatest(listener: Listener<ChatMessage>) {
        session.loadMessages(MessageDirection.FROM_LATEST, 0, session.batchSize, listener)
        // Each call posts another pollTask to run 10000 ms later, so repeated calls queue several
        // polls.
        session.handler.postDelayed(session.pollTask, 10000)
    }

    /**
     * Pages backwards from msg's index and passes the session's range filter to the load as a
     * range list.
     */
    fun loadOlder(msg: Message2, listener: Listener<ChatMessage>) {
        session.loadMessages(
            MessageDirection.OLDER,
            msg.getIndex(),
            session.batchSize,
            listener,
            session.rangeFilter.toRangeList()
        )
    }
}
