/*
 * Keeps a static copy-on-write list of subscriber indexes, so iterating it reads a snapshot while
 * other threads add to it.
 */
package app.bridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SubscriberRegistry {
    public static final List<SubscriberIndex> indexes;

    static {
        // Allocated and discarded.
        new CopyOnWriteArrayList<>();
        indexes = new CopyOnWriteArrayList<>();
    }
}
