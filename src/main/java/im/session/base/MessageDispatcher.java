package im.session.base;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.im.model.Message2;
import app.im.proto.request.ConversationMessage;

/**
 * Hands newly received messages to the host (ImContext.dispatcher): the optional hook may rewrite
 * a received message before it is stored, and dispatchMessages tells every registered listener
 * about new messages of conversations that are not on screen.
 */
public class MessageDispatcher {

    /**
     * Rewrites a received message before the IM layer checks and stores it; msgSource says where
     * it came from (push, pull, ...).
     */
    public interface Hook {
        ConversationMessage preprocess(ConversationMessage message, int msgSource);
    }

    public interface Listener {
        void onNewMessages(List<Message2> messages);
    }

    private volatile Hook hook;

    private final Set<Listener> listeners = new CopyOnWriteArraySet<>();

    /**
     * The hook set by the host; null when received messages are stored as they came.
     */
    public Hook getHook() {
        return hook;
    }

    public void setHook(Hook hook) {
        this.hook = hook;
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Calls every listener on the caller's thread; a null or empty list is not dispatched.
     */
    public void dispatchMessages(List<Message2> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        for (Listener listener : listeners) {
            listener.onNewMessages(messages);
        }
    }
}
