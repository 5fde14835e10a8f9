package app.msg.index;

/**
 * Columns of the participant table (one row per member of a conversation), written and read by name.
 */
public enum ParticipantColumn {
    COLUMN_USER_ID("user_id", "INTEGER"),
    COLUMN_CONVERSATION_ID("conversation_id", "TEXT"),
    COLUMN_ALIAS("alias", "TEXT"),
    COLUMN_ROLE("role", "INTEGER"),
    COLUMN_SORT_ORDER("sort_order", "INTEGER"),
    COLUMN_SEC_UID("sec_uid", "TEXT"),
    COLUMN_SILENT("silent", "INTEGER"),
    COLUMN_SILENT_TIME("silent_time", "INTEGER");

    public String key;
    public String type;

    ParticipantColumn(String key, String type) {
        this.key = key;
        this.type = type;
    }
}
