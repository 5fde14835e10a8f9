/*
 * Collects conversation updates reported through a conversation-map listener and flushes them in
 * batches after a fixed delay on the main thread. The listener queues each updated id that has no
 * entry in convReadInfos, and schedules one delayed flush only if none is pending. When the flush
 * runs, the handler passes the queued ids to sendConvUpdate and then empties the queue.
 * SingleConvReadTracker reads convReadInfos for per-participant read positions.
 */
package app.im.model

import android.os.Handler
import android.os.Looper
import android.os.Message
import im.session.base.ImContext
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap

object ConvReadManager {
    var convReadInfos = ConcurrentHashMap<String, ConcurrentHashMap<Long, ParticipantIndexInfo>>()

    /**
     * Ids waiting for the next flush; add does not check for an existing entry, so it can hold
     * duplicates.
     */
    private var cids = arrayListOf<String>()

    private const val HANDLER_FLUSH_CONV_READ = 1

    /**
     * The flush runs 5000 ms after the first update that scheduled it.
     */
    private const val CONV_QUERY_INTERVAL = 5 * 1000L

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                HANDLER_FLUSH_CONV_READ -> {
                    sendConvUpdate(cids, "conv_update")
                    // Cleared after sending so the next batch starts empty.
                    cids.clear()
                }
            }
        }
    }


    private val listener: ConversationMapListener = object : ConversationMapListenerAdapter() {
        override fun onConversationsLoaded(map: MutableMap<String, Conversation>?) {
        }

        override fun onItemUpdated(conversation: Conversation?, position: Int) {
            conversation?.apply {
                if (!convReadInfos.containsKey(conversationId)) {
                    cids.add(conversationId)
                }


                // Only the first update in a window schedules a flush, so updates arriving within
                // the next 5 s join that batch instead of each scheduling their own.
                if (!handler.hasMessages(HANDLER_FLUSH_CONV_READ)) {
                    handler.sendEmptyMessageDelayed(HANDLER_FLUSH_CONV_READ, CONV_QUERY_INTERVAL)
                }
            }
        }

    }


    fun sendConvUpdate(cidList: List<String>, from: String) {
        val imClient: ImContext = ImContext.getInstance()
        Objects.requireNonNull(imClient.dispatcher)
    }


}
