package app.msg.index;

/**
 * Columns of the msg table (one row per stored message, the fields of app.im.model.Message2),
 * written and read by name. The SQL names are the project's own.
 */
public enum MsgColumn {
    COLUMN_UUID("msg_uuid", "TEXT PRIMARY KEY"),
    COLUMN_SERVER_ID("msg_server_id", "INTEGER"),
    COLUMN_CONVERSATION_ID("conversation_id", "TEXT"),
    COLUMN_CONVERSATION_SHORT_ID("conversation_short_id", "INTEGER"),
    COLUMN_CONVERSATION_TYPE("conversation_type", "INTEGER"),
    COLUMN_MSG_TYPE("type", "INTEGER"),
    COLUMN_CREATE_TIME("created_time", "INTEGER"),
    COLUMN_SENDER("sender", "INTEGER"),
    COLUMN_SEC_SENDER("sec_sender", "TEXT"),
    COLUMN_CONTENT("content", "TEXT"),
    COLUMN_DELETED("deleted", "INTEGER"),
    COLUMN_MSG_STATUS("status", "INTEGER"),
    COLUMN_SVR_STATUS("svr_status", "INTEGER"),
    COLUMN_READ_STATUS("read_status", "INTEGER"),
    /** The message's index in its conversation (Message2.index). */
    COLUMN_INNER_INDEX("index_in_conversation", "INTEGER"),
    COLUMN_ORDER_INDEX("order_index", "INTEGER"),
    COLUMN_INDEX_V2("index_in_conversation_v2", "INTEGER"),
    COLUMN_VERSION("version", "INTEGER"),
    /** Server ext as a JSON object of strings. */
    COLUMN_EXT("ext", "TEXT"),
    /** Local-only ext as a JSON object of strings. */
    COLUMN_LOCAL_EXT("local_ext", "TEXT");

    public String key;
    public String type;

    MsgColumn(String key, String type) {
        this.key = key;
        this.type = type;
    }
}
