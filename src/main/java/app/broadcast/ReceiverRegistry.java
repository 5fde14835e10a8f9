/*
 * Lazily created process-wide singleton holding a registration flag and one listener list for each
 * callback contract in this package.
 */
package app.broadcast;

import java.util.Collections;
import java.util.List;

/**
 * 广播接收器注册表。
 *
 */

public class ReceiverRegistry {

    public static volatile ReceiverRegistry instance;

    public boolean registered;

    /**
     * Each list starts as the shared immutable empty list, so adding to it throws until a mutable
     * list is assigned.
     */
    public List<ReceiverListener> receiverListeners = Collections.emptyList();

    public List<ArgsListener> eventListeners = Collections.emptyList();

    public List<KeyFlagListener> callbacks = Collections.emptyList();

    public List<NameListener> nameListeners = Collections.emptyList();

    public static ReceiverRegistry getInstance() {
        // Double-checked locking: the volatile field lets other threads see the instance only
        // after it is fully built.
        if (instance == null) {
            synchronized (ReceiverRegistry.class) {
                if (instance == null) instance = new ReceiverRegistry();
            }
        }
        return instance;
    }
}
