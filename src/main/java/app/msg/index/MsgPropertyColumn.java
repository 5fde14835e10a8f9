package app.msg.index;

/**
 * Columns of the msg_property_new table in the order of its 11 positional bindings (bindMsgProperty).
 * key is the SQL column name, type its declaration.
 */
public enum MsgPropertyColumn {
    COLUMN_MSG_UUID("msg_uuid", "TEXT NOT NULL"),
    COLUMN_CONVERSATION_ID("conversation_id", "TEXT"),
    COLUMN_KEY("key", "TEXT NOT NULL"),
    COLUMN_IDEMPOTENT_ID("idempotent_id", "TEXT NOT NULL"),
    COLUMN_SENDER("sender", "INTEGER"),
    COLUMN_SENDER_SEC("sender_sec", "TEXT"),
    COLUMN_CREATE_TIME("create_time", "INTEGER"),
    COLUMN_VALUE("value", "TEXT"),
    COLUMN_DELETED("deleted", "INTEGER"),
    COLUMN_VERSION("version", "INTEGER"),
    COLUMN_STATUS("status", "INTEGER");

    public String key;
    public String type;

    MsgPropertyColumn(String key, String type) {
        this.key = key;
        this.type = type;
    }
}
