package app.perf.monitor.battery.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.monitor.sampler.AppStateListener;

/**
 * The battery monitor's collectors, by the log type each one writes, and its switches.
 */
public final class MonitorConfig {
    public static final MonitorConfig INSTANCE = new MonitorConfig();

    public final Map<String, AppStateListener> appStateListeners = new ConcurrentHashMap<>();

    /** When on, the alarm collector keeps the thread and stack that set each alarm. */
    public volatile boolean stackTraceEnabled;

    private MonitorConfig() {
    }
}
