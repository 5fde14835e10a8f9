package app.im;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.im.model.Message2;

/**
 * Collects the messages that were kept from becoming their conversation's last message (ext
 * s:do_not_update_last_msg, see ImDatabaseDao.isUpdateLastMsg) and hands each to the registered
 * listeners.
 */
public class LastMessageSkipHandler {
    /**
     * Receives a message that did not update its conversation's last message.
     */
    public interface Listener {
        void onLastMessageSkipped(Message2 message);
    }

    private static final LastMessageSkipHandler INSTANCE = new LastMessageSkipHandler();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static LastMessageSkipHandler getInstance() {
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

    public void onLastMessageSkipped(Message2 message) {
        if (message == null) {
            return;
        }
        for (Listener listener : listeners) {
            listener.onLastMessageSkipped(message);
        }
    }
}
