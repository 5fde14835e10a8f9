package app.msg.index;

/**
 * Columns of the conversation_kv table (conversation id, key, value), keyed on (conversation id, key).
 * The value column is read by name as "value".
 */
public enum ConversationKvColumn {
    COLUMN_CONV_ID("conversation_id", "TEXT NOT NULL"),
    COLUMN_KEY("key", "TEXT NOT NULL"),
    COLUMN_VALUE("value", "TEXT");

    public String key;
    public String type;

    ConversationKvColumn(String key, String type) {
        this.key = key;
        this.type = type;
    }
}
