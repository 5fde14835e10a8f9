package app.msg.index.notify.table;

/**
 * Columns of the participant table as member change notifications name them; the conversation id is
 * the same column ParticipantColumn.COLUMN_CONVERSATION_ID writes.
 */
public enum MemberNotifyColumn {
    COLUMN_CONVERSATION_ID("conversation_id", "TEXT");

    public String key;
    public String type;

    MemberNotifyColumn(String key, String type) {
        this.key = key;
        this.type = type;
    }
}
