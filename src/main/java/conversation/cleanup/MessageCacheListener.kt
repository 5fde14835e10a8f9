/*
 * Mirrors message events into the message_meta table of the search database, away from the
 * caller's thread. Each callback first makes sure the single-thread executor shared through
 * ExecutorHolder exists and is not shut down, creating a new one if needed, then submits its work
 * there, so tasks on one executor run one at a time in submission order. Deletions go by message
 * id or by conversation id. Adds and updates are both handed to saveMessageMeta.
 */
package conversation.cleanup

import app.im.chat.core.model.Message
import app.im.chat.core.model.MessageChangeListener
import im.search.provider.ExecutorHolder
import im.search.db.ImSearchDatabase
import app.util.ext.toMessageMeta
import java.util.concurrent.Executors

object MessageCacheListener : MessageChangeListener {
    override fun onMessageDeleted(uuid: String) {
        if (ExecutorHolder.executor == null || ExecutorHolder.executor!!.isShutdown) {
            ExecutorHolder.executor = Executors.newSingleThreadExecutor()
        }
        ExecutorHolder.executor!!.submit(Runnable {
            // When getInstance returns null, nothing is deleted and no error is raised.
            ImSearchDatabase.getInstance()?.execSql(
                "delete from message_meta WHERE message_id=?",
                arrayOf<Any>(uuid)
            )
        })
    }

    override fun onMessageAdded(message: Message) {
        if (ExecutorHolder.executor == null || ExecutorHolder.executor!!.isShutdown) {
            ExecutorHolder.executor = Executors.newSingleThreadExecutor()
        }
        // toMessageMeta is called inside the task, so the conversion also runs on the executor
        // thread, not the caller's.
        ExecutorHolder.executor!!.submit(Runnable { saveMessageMeta(message.toMessageMeta()) })
    }

    override fun onConversationCleared(conId: String) {
        if (ExecutorHolder.executor == null || ExecutorHolder.executor!!.isShutdown) {
            ExecutorHolder.executor = Executors.newSingleThreadExecutor()
        }
        ExecutorHolder.executor!!.submit(Runnable {
            // Removes every row of the conversation at once, whatever message it belongs to.
            ImSearchDatabase.getInstance()?.execSql(
                "delete from message_meta WHERE conversation_id =?",
                arrayOf<Any>(conId)
            )
        })
    }

    override fun onMessageUpdated(message: Message) {
        if (ExecutorHolder.executor == null || ExecutorHolder.executor!!.isShutdown) {
            ExecutorHolder.executor = Executors.newSingleThreadExecutor()
        }
        ExecutorHolder.executor!!.submit(Runnable { saveMessageMeta(message.toMessageMeta()) })
    }
}
