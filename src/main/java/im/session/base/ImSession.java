package im.session.base;

/**
 * The signed-in IM session: which user the IM link currently works for.
 */
public class ImSession {
    private final long currentUserId;

    public ImSession(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    public long getCurrentUserId() {
        return currentUserId;
    }
}
