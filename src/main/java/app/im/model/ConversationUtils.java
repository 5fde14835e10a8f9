package app.im.model;

import im.link.ImUtils;
import im.session.base.ImBridge;
import im.session.base.ImContext;

/**
 * Helpers on conversation ids. A single chat's id carries both user ids in its third and fourth
 * ':' parts (as ImDatabaseDao.updateStrangerFlag reads them).
 */
public final class ConversationUtils {

    private ConversationUtils() {
    }

    /**
     * The other user of a single chat: the id part that is not the signed-in user; 0 when the id
     * does not have four parts.
     */
    public static long getPeerUid(String conversationId) {
        if (conversationId == null) {
            return 0L;
        }
        String[] parts = conversationId.split(":");
        if (parts.length != 4) {
            return 0L;
        }
        long first = ImUtils.parseLong(parts[2]);
        long second = ImUtils.parseLong(parts[3]);
        ImBridge bridge = ImContext.getInstance().bridge;
        long self = bridge == null ? 0L : bridge.getUid();
        return first == self ? second : first;
    }
}
