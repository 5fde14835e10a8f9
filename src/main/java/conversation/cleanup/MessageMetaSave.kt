package conversation.cleanup

import android.text.TextUtils
import im.meta.dao.MessageMetaDao
import im.search.db.ImSearchDatabase
import search.model.MessageMeta

/**
 * Stores the metadata of one message; a message with no content to show loses its stored row
 * instead, as in ConversationMetaSync.saveMessageMeta.
 */
fun saveMessageMeta(meta: MessageMeta) {
    if (TextUtils.isEmpty(meta.content)) {
        ImSearchDatabase.getInstance()?.execSql("delete from message_meta WHERE message_id=?", arrayOf<Any>(meta.message_id))
    } else {
        MessageMetaDao.insertOrUpdate(meta)
    }
}
