package app.msg.index.notify;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.im.model.ConversationMember;

/**
 * Tells registered listeners about participant rows ImDatabaseDao writes or deletes.
 */
public class MemberChangeNotifier {
    /**
     * Receives participant table changes.
     */
    public interface Listener {
        /** Rows whose column equals value were deleted; reason is the caller's code. */
        void onDeleted(String value, String column, int reason);

        /** member was inserted (inserted true) or updated (false). */
        void onUpserted(boolean inserted, ConversationMember member);
    }

    private static final MemberChangeNotifier INSTANCE = new MemberChangeNotifier();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static MemberChangeNotifier getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyDeleted(String value, String column, int reason) {
        for (Listener listener : listeners) {
            listener.onDeleted(value, column, reason);
        }
    }

    public void notifyUpserted(boolean inserted, ConversationMember member) {
        for (Listener listener : listeners) {
            listener.onUpserted(inserted, member);
        }
    }
}
