/*
 * Works like ContactMetaDao but for message_meta. insertOrUpdate inserts the full row; when
 * insertRow returns a negative id, it updates just the message type and content of the row with
 * the same message id and conversation id. Sender and create time keep the values first stored.
 */
package im.meta.dao

import android.content.ContentValues
import im.search.db.ImSearchDatabase
import im.search.db.MessageMetaColumn
import search.model.MessageMeta

/**
 * 消息元数据
 */
object MessageMetaDao {

    /**
     * 插入一条数据，插入失败时更新已有数据的类型和内容
     *
     * @return 插入成功返回rowId，插入失败返回更新结果，数据库不可用时返回-1
     */
    fun insertOrUpdate(data: MessageMeta): Long {
        val values = ContentValues()
        values.put(MessageMetaColumn.SENDER_ID.key, data.sender_id)
        values.put(MessageMetaColumn.CONVERSATION_ID.key, data.conversation_id)
        values.put(MessageMetaColumn.MESSAGE_ID.key, data.message_id)
        values.put(MessageMetaColumn.MESSAGE_TYPE.key, data.msgType)
        values.put(MessageMetaColumn.CREATE_TIME.key, data.create_time)
        values.put(MessageMetaColumn.CONTENT.key, data.content)
        // A null database instance gives -1 here, and the update then gives -1 as well.
        var rowId = ImSearchDatabase.getInstance()?.insertRow("message_meta", null, values) ?: -1L
        if (rowId < 0) {
            val values = ContentValues()
            values.put(MessageMetaColumn.MESSAGE_TYPE.key, data.msgType)
            values.put(MessageMetaColumn.CONTENT.key, data.content)
            // On this path the returned value is the updated row count, not a row id: for example,
            // 1 for a matched row or 0 when none matches.
            rowId = ImSearchDatabase.getInstance()?.updateRows("message_meta",
                    values, "message_id=? and conversation_id =?",
                    arrayOf(data.message_id, data.conversation_id))?.toLong() ?: -1L
        }
        return rowId
    }

}
