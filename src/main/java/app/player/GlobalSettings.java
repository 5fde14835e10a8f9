package app.player;

import android.util.SparseIntArray;

/**
 * Int settings that all players of the process share, by key (e.g. 12, 512). Unset keys read as
 * -1; applyValue() takes the value a player's option 301 carries.
 */
public final class GlobalSettings {
    private static final GlobalSettings INSTANCE = new GlobalSettings();
    /** The key under which applyValue() stores its value. */
    public static final int KEY_APPLIED = 301;

    private final SparseIntArray values = new SparseIntArray();

    private GlobalSettings() {
    }

    public static GlobalSettings getInstance() {
        return INSTANCE;
    }

    public synchronized int getIntValue(int key) {
        return values.get(key, -1);
    }

    public synchronized void setIntValue(int key, int value) {
        values.put(key, value);
    }

    public synchronized void applyValue(int value) {
        values.put(KEY_APPLIED, value);
    }
}
