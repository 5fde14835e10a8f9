package app.im.model;

/**
 * One property entry of a message (a row of msg_property_new): a key/value set on the message
 * identified by msgUuid, with who set it, when, its version and whether it was deleted.
 */
public class MsgProperty {
    public String msgUuid;
    public String conversationId;
    public String key;
    public String value;
    /** Client-side id that makes repeated sets of one entry idempotent. */
    public String idempotent_id;
    /** Who set the entry. */
    public long uid;
    public String sec_uid;
    public long create_time;
    public long version;
    public int status;
    /** 0 while the entry stands, 1 once it was deleted. */
    public int deleted;

    @Override
    public String toString() {
        return "MsgProperty{msgUuid=" + msgUuid + ", key=" + key + ", value=" + value
                + ", idempotent_id=" + idempotent_id + ", uid=" + uid + ", version=" + version
                + ", status=" + status + ", deleted=" + deleted + "}";
    }
}
