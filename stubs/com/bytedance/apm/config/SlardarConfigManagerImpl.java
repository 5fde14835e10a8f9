// Stand-in for the maker's APM SDK settings manager (com.bytedance.apm.config.SlardarConfigManagerImpl,
// not served by any registry): the per-metric-type switches the app reads, and the settings
// listeners it tells when settings arrive.
package com.bytedance.apm.config;

import com.bytedance.services.slardar.config.IConfigListener;
import com.bytedance.services.slardar.config.IConfigManager;

import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class SlardarConfigManagerImpl implements IConfigManager {
    /**
     * Metric types whose switch is on.
     */
    public final Set<String> enabledMetricTypes = new CopyOnWriteArraySet<>();

    private final CopyOnWriteArrayList<IConfigListener> listeners = new CopyOnWriteArrayList<>();

    private volatile JSONObject settings;

    /**
     * True when the metric type's switch is on; null is never on.
     */
    public boolean getMetricTypeSwitch(String type) {
        return type != null && enabledMetricTypes.contains(type);
    }

    /**
     * A listener that registers after settings arrived is told at once.
     */
    @Override
    public void registerConfigListener(IConfigListener listener) {
        if (listener == null || !listeners.addIfAbsent(listener)) {
            return;
        }
        JSONObject current = settings;
        if (current != null) {
            listener.onRefresh(current, false);
            listener.onReady();
        }
    }

    @Override
    public void unregisterConfigListener(IConfigListener listener) {
        listeners.remove(listener);
    }

    @Override
    public String queryConfig() {
        JSONObject current = settings;
        return current == null ? "{}" : current.toString();
    }

    /**
     * Takes new settings and tells every listener, each isolated from the others' failures.
     */
    public void onSettings(JSONObject newSettings, boolean isLocal) {
        if (newSettings == null) {
            return;
        }
        settings = newSettings;
        for (IConfigListener listener : listeners) {
            try {
                listener.onRefresh(newSettings, isLocal);
                listener.onReady();
            } catch (Throwable ignored) {
            }
        }
    }
}
