package app.player;

import android.util.SparseIntArray;

/**
 * The engine's int switches by key (e.g. 1150 tracing, 9009 encrypted playback through the data
 * loader); unset keys read as 0, so every switch is off until set.
 */
public final class EngineSettings {
    private static final EngineSettings INSTANCE = new EngineSettings();

    private final SparseIntArray values = new SparseIntArray();

    private EngineSettings() {
    }

    public static EngineSettings getInstance() {
        return INSTANCE;
    }

    public synchronized int getIntValue(int key) {
        return values.get(key, 0);
    }

    public synchronized void setIntValue(int key, int value) {
        values.put(key, value);
    }
}
