/*
 * Keeps one global list of subscriber indexes; copy-on-write lets it be read while other threads
 * add entries.
 */
package app.bridge.index;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerRegistry {

    public static final List<SubscriberIndex> listeners;

    static {
        new CopyOnWriteArrayList<>();
        listeners = new CopyOnWriteArrayList<>();
    }
}
