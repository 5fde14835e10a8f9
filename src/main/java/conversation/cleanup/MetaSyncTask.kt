/*
 * Runs a one-time full sync of search metadata off the main thread. It opens a per-client
 * SharedPreferences file and, while that file's flag is not positive, writes contact metadata for
 * every conversation, then message metadata, and finally sets the flag to 1.
 */
package conversation.cleanup

import android.content.Context
import android.os.Looper
import app.im.model.Conversation
import im.sdk.core.app.msg.index.MsgIndexQuery
import im.session.base.ImContext

/**
 * 首次执行时为全部会话保存搜索元数据，完成后在当前用户的配置中记录标记
 */
object MetaSyncTask : java.lang.Runnable {

    /**
     * The flag is stored as an int, and 0 or a missing entry means the full sync has not
     * completed.
     */
    private const val KEY_HAS_SAVE_ALL_DATA_VERSION = "KEY_HAS_SAVE_ALL_DATA_VERSION"

    override fun run() {
        if (Looper.getMainLooper() == Looper.myLooper() && Looper.getMainLooper().thread == Thread.currentThread()) {
            throw java.lang.RuntimeException("can not be call in main thread!")
        }
        val context = ImContext.getInstance().context
        // The file name is built from getUnreadCount() and getCreatedTime(), so each distinct pair
        // of values gets its own flag, and the write below rebuilds the same name.
        val key = "search-${ImContext.getInstance().client.getUnreadCount()}-${ImContext.getInstance().client.getCreatedTime()}"
        val sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE)
        if (sharedPreferences.getInt(KEY_HAS_SAVE_ALL_DATA_VERSION, 0) <= 0) {
            try {
                val conList: List<Conversation> = MsgIndexQuery.queryAllConversations()
                // Contact rows are written for all conversations first, then the message pages. An
                // exception in either step is only printed, the flag stays unset, and the next run
                // repeats the whole sync.
                conList.forEach { ConversationMetaSync.syncConversation(it) }
                ConversationMetaSync.syncConversations(conList)
                // commit writes synchronously, so the flag is stored before run returns.
                ImContext.getInstance().context.getSharedPreferences("search-${ImContext.getInstance().client.getUnreadCount()}-${ImContext.getInstance().client.getCreatedTime()}", Context.MODE_PRIVATE)
                        .edit().putInt(KEY_HAS_SAVE_ALL_DATA_VERSION, 1).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
