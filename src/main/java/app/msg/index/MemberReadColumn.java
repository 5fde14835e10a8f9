package app.msg.index;

/**
 * Columns of the participant_read table in the order of its positional insert: uid, conversation id,
 * min index, read index, read order.
 */
public enum MemberReadColumn {
    COLUMN_USER_ID("user_id", "INTEGER"),
    COLUMN_CONVERSATION_ID("conversation_id", "TEXT"),
    COLUMN_MIN_INDEX("min_index", "INTEGER"),
    COLUMN_READ_INDEX("read_index", "INTEGER"),
    COLUMN_READ_ORDER("read_order", "INTEGER");

    public String key;
    public String type;

    MemberReadColumn(String key, String type) {
        this.key = key;
        this.type = type;
    }
}
