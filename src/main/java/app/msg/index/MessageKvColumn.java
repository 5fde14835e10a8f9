package app.msg.index;

/**
 * Columns of the message_kv table (message id, key, value), keyed on (message id, key). The value
 * column is read by name as "value".
 */
public enum MessageKvColumn {
    COLUMN_MSG_ID("msg_id", "TEXT NOT NULL"),
    COLUMN_KEY("key", "TEXT NOT NULL"),
    COLUMN_VALUE("value", "TEXT");

    public String key;
    public String type;

    MessageKvColumn(String key, String type) {
        this.key = key;
        this.type = type;
    }
}
