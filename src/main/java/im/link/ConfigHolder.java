package im.link;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import app.im.model.ConversationListener2;
import app.im.model.FetchResult;
import app.im.model.Message2;
import app.im.model.MessageInterceptor;
import app.im.model.MessageModel;
import app.im.model.SendResult;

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

    /**
     * The message observers of single conversations (message models, chat presenters, the message
     * service's listener wrappers), by conversation id: they hear the messages of that conversation.
     */
    public final Map<String, List<app.im.model.MessageObserver>> messageListeners = new ConcurrentHashMap<>();

    /** The conversation listeners of single conversations, by conversation id, in count order. */
    public final Map<String, List<ConversationListener2>> listener2Map = Collections.synchronizedMap(new HashMap<String, List<ConversationListener2>>());

    /** The conversation observers of message models, by conversation id. */
    public final Map<String, List<ConversationListener2>> observerMap = Collections.synchronizedMap(new HashMap<String, List<ConversationListener2>>());

    /** The message models in use. */
    public final Set<MessageModel> messageModels = new CopyOnWriteArraySet<>();

    private ConfigHolder() {
    }

    /** Adds the observer of a conversation's messages once. */
    public void addListener(String conversationId, app.im.model.MessageObserver listener) {
        if (conversationId == null || listener == null) {
            return;
        }
        List<app.im.model.MessageObserver> listeners = messageListeners.get(conversationId);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            messageListeners.put(conversationId, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(String conversationId, app.im.model.MessageObserver listener) {
        List<app.im.model.MessageObserver> listeners = conversationId == null ? null : messageListeners.get(conversationId);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    private List<app.im.model.MessageObserver> listenersOf(String conversationId) {
        List<app.im.model.MessageObserver> listeners = conversationId == null ? null : messageListeners.get(conversationId);
        return listeners == null ? Collections.<app.im.model.MessageObserver>emptyList() : listeners;
    }

    /** Tells the observers of the message's conversation how its send went (code 0 sent). */
    public void notifySent(int code, Message2 message) {
        for (app.im.model.MessageObserver listener : listenersOf(message.getConversationId())) {
            listener.onMessageSent(code, message, new SendResult());
        }
    }

    /** Tells the conversation listeners of a conversation that it changed (reason as updateConversation's). */
    public void notifyConversationUpdated(app.im.model.Conversation conversation, int reason) {
        String conversationId = conversation.getConversationId();
        List<ConversationListener2> listeners = new ArrayList<>();
        List<ConversationListener2> own = listener2Map.get(conversationId);
        if (own != null) listeners.addAll(own);
        List<ConversationListener2> models = observerMap.get(conversationId);
        if (models != null) listeners.addAll(models);
        for (ConversationListener2 listener : listeners) {
            if (listener != null) listener.onItemUpdated(conversation, reason);
        }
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
        Map<String, List<Message2>> byConversation = new HashMap<>();
        for (Message2 message : messages) {
            List<Message2> list = byConversation.get(message.getConversationId());
            if (list == null) {
                list = new ArrayList<>();
                byConversation.put(message.getConversationId(), list);
            }
            list.add(message);
        }
        for (Map.Entry<String, List<Message2>> entry : byConversation.entrySet()) {
            for (app.im.model.MessageObserver listener : listenersOf(entry.getKey())) {
                listener.onMessagesLoaded(entry.getValue(), source, result);
            }
        }
    }

    public void updateSentMessage(Message2 message, boolean processedBySendHandler) {
        if (message == null) {
            return;
        }
        for (MessageObserver observer : observers) {
            observer.onSentMessageUpdated(message, processedBySendHandler);
        }
        for (app.im.model.MessageObserver listener : listenersOf(message.getConversationId())) {
            listener.onMessageUpdated(message);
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
