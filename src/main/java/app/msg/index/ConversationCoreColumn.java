package app.msg.index;

/**
 * Columns of the conversation_core table in the order ImDatabaseDao declares, replaces and binds them
 * (bindConversation: id 1 ... ext 12). key is the SQL column name, type its declaration; the id is the
 * primary key, so the replace overwrites the conversation's row.
 */
public enum ConversationCoreColumn {
    COLUMN_ID("conversation_id", "TEXT PRIMARY KEY"),
    COLUMN_VERSION("version", "INTEGER"),
    COLUMN_NAME("name", "TEXT"),
    COLUMN_DESC("description", "TEXT"),
    COLUMN_ICON("icon", "TEXT"),
    COLUMN_NOTICE("notice", "TEXT"),
    COLUMN_OWNER_ID("owner_id", "INTEGER"),
    COLUMN_SEC_OWNER("sec_owner", "TEXT"),
    COLUMN_SILENT("silent", "INTEGER"),
    COLUMN_SILENT_NORMAL_ONLY("silent_normal_only", "INTEGER"),
    COLUMN_MODE("mode", "INTEGER"),
    COLUMN_EXT("ext", "TEXT");

    public String key;
    public String type;

    ConversationCoreColumn(String key, String type) {
        this.key = key;
        this.type = type;
    }
}
