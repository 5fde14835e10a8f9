/*
 * Maps keys to weakly held values; each Entry is registered with the shared queue, so once its
 * value is collected the entry is queued and the next get or prune removes it.
 */
package j.g.n.g.weak;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WeakCache<K, V> {

    public final HashMap<K, Entry<K, V>> map = new HashMap<>();
    public final ReferenceQueue<V> queue = new ReferenceQueue<>();

    public V get(K key) {
        expungeStaleEntries();
        if (key == null) {
            return null;
        }

        Entry<K, V> entry = map.get(key);
        if (entry != null) {
            // Returns null when the value was collected but not yet expunged.
            return entry.get();
        } else {
            return null;
        }
    }

    public final void expungeStaleEntries() {
        for (Object x; (x = queue.poll()) != null; ) {
            Entry<K, V> e = (Entry<K, V>) x;
            K key = e.key;
            if (!map.isEmpty()) {
                // Two-argument remove drops the key only while it still maps to this dead entry,
                // so a newer entry under the same key survives.
                map.remove(key, e);
            }
        }
    }

    /**
     * Drops the entries whose values were collected.
     */
    public final void prune() {
        expungeStaleEntries();
    }

    public static final class Entry<K, V> extends WeakReference<V> {

        public final K key;

        public Entry(K key, V value, ReferenceQueue<V> queue) {
            super(value, queue);
            this.key = key;
        }
    }
}
