package im.link;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import app.im.model.FetchResult;
import app.im.model.Message2;
import app.im.model.MessageInterceptor;

/**
 * The IM layer's process-wide holder of message observers and of the interceptors that see each
 * per-user new-message notify first. Observers are called on the caller's thread, in no fixed
 * order; the copy-on-write collections let them (un)register while a call runs.
 */
public class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();

    /**
     * Checked in order for every per-user notify; the first that intercepts stops it.
     */
    public final List<MessageInterceptor> interceptors = new CopyOnWriteArrayList<>();

    private final Set<MessageObserver> observers = new CopyOnWriteArraySet<>();

    private ConfigHolder() {
    }

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    public void addObserver(MessageObserver observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    public void removeObserver(MessageObserver observer) {
        observers.remove(observer);
    }

    /**
     * Hands newly stored messages to every observer; an empty list is not handed out.
     */
    public void fillMessages(List<Message2> messages, int source, FetchResult result) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        for (MessageObserver observer : observers) {
            observer.onMessagesLoaded(messages, source, result);
        }
    }

    public void updateSentMessage(Message2 message, boolean processedBySendHandler) {
        if (message == null) {
            return;
        }
        for (MessageObserver observer : observers) {
            observer.onSentMessageUpdated(message, processedBySendHandler);
        }
    }

    public void notifyMessagesUpdated(List<Message2> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        for (MessageObserver observer : observers) {
            observer.onMessagesUpdated(messages);
        }
    }

    /**
     * Hands a page of history loaded for the conversation to every observer; messages is null when
     * there was nothing to load.
     */
    public void onLoadHistoryResult(String conversationId, List<Message2> messages) {
        for (MessageObserver observer : observers) {
            observer.onHistoryLoaded(conversationId, messages);
        }
    }

    public void onConversationEmpty(int conversationId) {
        for (MessageObserver observer : observers) {
            observer.onConversationEmpty(conversationId);
        }
    }
}
