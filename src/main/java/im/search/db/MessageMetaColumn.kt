/*
 * Columns of the message_meta table as name and SQL type pairs, which onCreate joins in
 * declaration order; id also serves as the FTS rowid.
 */
package im.search.db

enum class MessageMetaColumn(var key: String, var type: String) {
    ID("id", "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"),//id
    SENDER_ID("sender_id", "TEXT NOT NULL"),
    CONVERSATION_ID("conversation_id", "TEXT NOT NULL"),
    MESSAGE_ID("message_id", "TEXT NOT NULL"),
    MESSAGE_TYPE("message_type", "INTEGER NOT NULL"),//type
    CREATE_TIME("create_time", "INTEGER NOT NULL"),
    CONTENT("content", "TEXT NOT NULL"),//content
}
