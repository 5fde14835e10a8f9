package conversation.cleanup

import android.os.Looper
import app.im.model.Conversation
import app.im.model.ConversationMapListener
import app.im.model.ConversationMember
import im.search.provider.ExecutorHolder
import im.search.db.ImSearchDatabase
import java.util.concurrent.Executors

/**
 * Keeps contact rows of the search index in step with conversation changes. All database work is
 * queued on the shared ExecutorHolder executor.
 */
object ConversationCacheListener : ConversationMapListener {
    /**
     * Always reports 0.
     */
    override val count: Int
        get() = 0

    override fun onItemAdded(con: Conversation?) {
        // Creates a new single-thread executor when none exists or the old one was shut down.
        // Tasks then run one at a time, in the order they were submitted.
        if (ExecutorHolder.executor == null || ExecutorHolder.executor!!.isShutdown) {
            ExecutorHolder.executor = Executors.newSingleThreadExecutor()
        }
        ExecutorHolder.executor!!.submit(Runnable { deleteContactMeta(con!!) })
    }

    override fun onItemChanged(con: Conversation?) {
    }

    /**
     * A removed conversation loses its contact rows the same way an added one does.
     */
    override fun onItemRemoved(oldCon: Conversation?) {
        if (ExecutorHolder.executor == null || ExecutorHolder.executor!!.isShutdown) {
            ExecutorHolder.executor = Executors.newSingleThreadExecutor()
        }
        ExecutorHolder.executor!!.submit(Runnable { deleteContactMeta(oldCon!!) })
    }

    override fun onConversationsLoaded(conversations: Map<String?, Conversation?>?) {
    }

    override fun onListChanged(list: List<ConversationMember>?) {
    }

    override fun onListLoaded(key: String?, list: List<ConversationMember>?) {
    }

    override fun onItemUpdated(con: Conversation?, updateType: Int) {
        if (ExecutorHolder.executor == null || ExecutorHolder.executor!!.isShutdown) {
            ExecutorHolder.executor = Executors.newSingleThreadExecutor()
        }
        ExecutorHolder.executor!!.submit(Runnable { updateContactMeta(con!!) })
    }

    // Rewrites the contact entries of the conversation (its name, its members' names).
    private fun updateContactMeta(conversation: Conversation) {
        ConversationMetaSync.syncConversation(conversation)
    }

    // Deletes the contact entries whose item id is the conversation id or starts with it plus "-"; not allowed on the main thread.
    private fun deleteContactMeta(conversation: Conversation) {
        if (Looper.getMainLooper() == Looper.myLooper() && Looper.getMainLooper().thread == Thread.currentThread()) {
            throw RuntimeException("can not be call in main thread!")
        }
        // This matches the id itself or the id followed by "-". For example, id "c1" matches item ids "c1" and
        // "c1-u2", but not "c10".
        val itemIdLike: String = conversation.conversationId
        ImSearchDatabase.getInstance()?.execSql(
            "delete from contact_meta WHERE item_id = ? or substr(item_id, 1, length(?)) = ? ",
            arrayOf<Any>(itemIdLike, "$itemIdLike-", "$itemIdLike-")
        )
    }
}
