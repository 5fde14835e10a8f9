/*
 * Lazily created process-wide singleton that holds two concurrent object sets and a concurrent map
 * from string keys to Conversation.
 */
package app.msg.registry;

import app.im.model.Conversation;
import im.session.base.ImContext;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class ListenerRegistry {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * registry.
     */
    public static volatile ListenerRegistry instance;

    public Set<Object> listeners;
    public Set<Object> observers;

    public Map<String, Conversation> usingChannels;

    public ListenerRegistry() {
        // Copy-on-write sets allow iteration without locking while other threads add or remove
        // entries.
        listeners = new CopyOnWriteArraySet<>();
        observers = new CopyOnWriteArraySet<>();
        usingChannels = new ConcurrentHashMap<>();
    }

    /**
     * Throws if the context options are null; otherwise it always returns false.
     */
    public static boolean checkAvailable() {
        Objects.requireNonNull(ImContext.getInstance().getOptions());
        return false;
    }

    public static ListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (ListenerRegistry.class) {
                if (instance == null) {
                    instance = new ListenerRegistry();
                }
            }
        }

        return instance;
    }

}
