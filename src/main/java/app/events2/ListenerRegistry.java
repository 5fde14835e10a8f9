/*
 * Keeps a process-wide list of listeners held only through weak references, so registration does
 * not keep them alive. Both methods lock the class and ignore null; removal also purges cleared or
 * null entries it passes.
 */
package app.events2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListenerRegistry {
    public static final List<WeakReference<Listener>> listeners = new ArrayList<>();

    public static synchronized void removeListener(Listener listener) {
        if (listener == null) {
            return;
        }
        // Trace message, built but not logged
        String s = "removeListener " + listener;
        for (Iterator<WeakReference<Listener>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            WeakReference<Listener> reference = iterator.next();
            if (reference == null || reference.get() == null) {
                iterator.remove();
                continue;
            }
            // Compares by identity rather than equals, and the loop keeps going after a match, so
            // every duplicate entry for this object is removed.
            if (reference.get() == listener) {
                iterator.remove();
            }
        }
    }

    public static synchronized void addListener(Listener listener) {
        if (listener == null) {
            return;
        }
        String s = "storeListener " + listener;
        listeners.add(new WeakReference<>(listener));
    }
}
