package app.player.stats;

import java.util.HashMap;
import java.util.UUID;

/**
 * Session ids shared by key: in degrade mode every play with the same degrade key reports the
 * one session id created for that key the first time it was asked for.
 */
public final class EntryStore {
    public static final class SingletonHolder {
        public static final EntryStore INSTANCE = new EntryStore();
    }

    /** The shared session id of one key. */
    public static final class Entry {
        public final String key;
        public final String value;
        public final long createdAt;

        Entry(String key, String value, long createdAt) {
            this.key = key;
            this.value = value;
            this.createdAt = createdAt;
        }
    }

    private final HashMap<String, Entry> entries = new HashMap<>();

    private EntryStore() {
    }

    /** The entry of the key, created with a new random id on first use. */
    public synchronized Entry getOrCreate(String key) {
        Entry entry = entries.get(key);
        if (entry == null) {
            entry = new Entry(key, UUID.randomUUID().toString(), System.currentTimeMillis());
            entries.put(key, entry);
        }
        return entry;
    }

    public synchronized void remove(String key) {
        entries.remove(key);
    }
}
