package im.session.base;

/**
 * The signed-in IM session: which user the IM link currently works for.
 */
public class ImSession {
    private final long currentUserId;

    /**
     * The host's rules for this session's received messages; null applies none.
     */
    private volatile MessagePolicy messagePolicy;

    public ImSession(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    public long getCurrentUserId() {
        return currentUserId;
    }

    public MessagePolicy getMessagePolicy() {
        return messagePolicy;
    }

    public void setMessagePolicy(MessagePolicy messagePolicy) {
        this.messagePolicy = messagePolicy;
    }
}
