package app.im.model;

/**
 * One member of a conversation: the user, the role in the conversation (0 member, 1 owner,
 * 2 manager and so on, as the server sends it), the alias shown in it, its place in the member
 * list and whether, and until when, it is silenced.
 */
public class ConversationMember {
    private String conversationId;
    private int conversationType;
    private long uid;
    private String secUid;
    private int role;
    private String alias;
    private long sortOrder;
    private int silent;
    private long silentTime;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getSecUid() {
        return secUid;
    }

    public void setSecUid(String secUid) {
        this.secUid = secUid;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSilent() {
        return silent;
    }

    public void setSilent(int silent) {
        this.silent = silent;
    }

    public long getSilentTime() {
        return silentTime;
    }

    public void setSilentTime(long silentTime) {
        this.silentTime = silentTime;
    }

    @Override
    public String toString() {
        return "ConversationMember{conversationId=" + conversationId + ", uid=" + uid + ", role=" + role
                + ", alias=" + alias + ", sortOrder=" + sortOrder + ", silent=" + silent + "}";
    }
}
