package app.msg.index;

/**
 * Columns of the mention table in bindMention's order: message uuid, conversation id, the mentioned
 * ids joined by commas, sender, created time. The uuid is the primary key, so the replace keeps one
 * row per message.
 */
public enum ConversationCache {
    COLUMN_UUID("uuid", "TEXT PRIMARY KEY"),
    COLUMN_CONVERSATION_ID("conversation_id", "TEXT"),
    COLUMN_IDS_STR("ids_str", "TEXT"),
    COLUMN_SENDER_ID("sender_id", "INTEGER"),
    COLUMN_CREATED_TIME("created_time", "INTEGER");

    public String key;
    public String type;

    ConversationCache(String key, String type) {
        this.key = key;
        this.type = type;
    }
}
