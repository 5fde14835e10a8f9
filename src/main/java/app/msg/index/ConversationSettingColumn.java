package app.msg.index;

/**
 * Columns of the conversation_setting table in bindConversationSetting's order. key is the SQL column
 * name, type its declaration; the id is the primary key, so the replace overwrites the row.
 */
public enum ConversationSettingColumn {
    COLUMN_ID("conversation_id", "TEXT PRIMARY KEY"),
    COLUMN_VERSION("version", "INTEGER"),
    COLUMN_STICK_TOP("stick_top", "INTEGER"),
    COLUMN_MUTE("mute", "INTEGER"),
    COLUMN_EXT("ext", "TEXT"),
    COLUMN_FAVORITE("favorite", "INTEGER"),
    COLUMN_SET_TOP_TIME("set_top_time", "INTEGER"),
    COLUMN_SET_FAVORITE_TIME("set_favorite_time", "INTEGER");

    public String key;
    public String type;

    ConversationSettingColumn(String key, String type) {
        this.key = key;
        this.type = type;
    }
}
