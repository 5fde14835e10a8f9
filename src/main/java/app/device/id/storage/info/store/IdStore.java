package app.device.id.storage.info.store;

import android.text.TextUtils;

/**
 * One place an id is kept in. Stores form a chain through nextStore: a lookup falls through to the
 * next store when this one has no value, and writes and clears go to every store of the chain, so
 * an id lost in one place is restored from another.
 */
public abstract class IdStore {
    public IdStore nextStore;

    /** The stored value, or null. */
    protected abstract String read(String key);

    protected abstract void write(String key, String value);

    protected abstract void delete(String key);

    /** The value of key in this store or, failing that, further down the chain; null if none has it. */
    public String get(String key) {
        String value = read(key);
        if (TextUtils.isEmpty(value) && nextStore != null) {
            value = nextStore.get(key);
            if (!TextUtils.isEmpty(value)) {
                // Restored from a later store, so this one holds it again.
                write(key, value);
            }
        }
        return value;
    }

    /** Writes key in every store of the chain. An empty key is ignored. */
    public void save(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        write(key, value);
        if (nextStore != null) {
            nextStore.save(key, value);
        }
    }

    /** Removes key from every store of the chain. */
    public void clear(String key) {
        delete(key);
        if (nextStore != null) {
            nextStore.clear(key);
        }
    }

    public void remove(String key) {
        clear(key);
    }

    /**
     * Returns the device id to use. An empty newId asks for the stored one (empty string if no store
     * has it); a new id that differs from the stored one is written to every store.
     */
    public String updateDeviceId(String newId, String oldId) {
        if (TextUtils.isEmpty(newId)) {
            String stored = get("device_id");
            return stored == null ? "" : stored;
        }
        if (!TextUtils.equals(newId, oldId) || !TextUtils.equals(newId, read("device_id"))) {
            save("device_id", newId);
        }
        return newId;
    }
}
