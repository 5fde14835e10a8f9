/*
 * Holds one process-wide set of JSON event callbacks, created lazily by getInstance; NotifyTask
 * walks this set to deliver each event.
 */
package app.events;

import app.launch.callback.JsonEventCallback;

import java.util.concurrent.CopyOnWriteArraySet;

public class ListenerRegistry {

    public volatile static ListenerRegistry instance;

    public CopyOnWriteArraySet<JsonEventCallback> listeners = new CopyOnWriteArraySet<>();

    /**
     * The volatile field lets the unlocked first check see a fully built instance, and the second
     * check under the lock stops concurrent first callers from each creating one.
     */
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
