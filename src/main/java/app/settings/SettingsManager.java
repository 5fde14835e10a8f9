package app.settings;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.settings.api.SettingsSnapshot;
import settings.core.SettingsUpdateListener;

/**
 * Who hears of new remote settings: each registered listener gets every snapshot a sync brings,
 * on the main thread when it asked for that, otherwise on the syncing thread.
 */
public final class SettingsManager {
    private static final Map<SettingsUpdateListener, Boolean> listeners = new ConcurrentHashMap<>();

    private SettingsManager() {
    }

    public static void register(SettingsUpdateListener listener, boolean onMainThread) {
        listeners.put(listener, onMainThread);
    }

    /** Hands the snapshot to every registered listener. */
    public static void notifyUpdate(SettingsSnapshot snapshot) {
        for (Map.Entry<SettingsUpdateListener, Boolean> entry : listeners.entrySet()) {
            SettingsUpdateListener listener = entry.getKey();
            if (entry.getValue()) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onSettingsUpdate(snapshot));
            } else {
                listener.onSettingsUpdate(snapshot);
            }
        }
    }
}
