package app.perf.monitor.battery.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.monitor.sampler.AppStateListener;

/**
 * The battery monitor's collectors, by the log type each one writes.
 */
public final class MonitorConfig {
    public static final MonitorConfig INSTANCE = new MonitorConfig();

    public final Map<String, AppStateListener> appStateListeners = new ConcurrentHashMap<>();

    private MonitorConfig() {
    }
}
