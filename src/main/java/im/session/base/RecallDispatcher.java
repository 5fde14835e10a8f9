package im.session.base;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells the host that a message was recalled (ImContext.recallDispatcher); MessageSendRegistry
 * dispatches each recalled message once.
 */
public class RecallDispatcher {

    public interface Listener {
        void onRecall(int messageId, int conversationId);
    }

    private final Set<Listener> listeners = new CopyOnWriteArraySet<>();

    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Calls every listener on the caller's thread.
     */
    public void dispatchRecall(int messageId, int conversationId) {
        for (Listener listener : listeners) {
            listener.onRecall(messageId, conversationId);
        }
    }
}
