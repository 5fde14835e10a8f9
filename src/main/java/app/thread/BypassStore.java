/*
 * Holds one lazily created single-thread executor whose thread is named Apm_Log_Bypass_Store. It
 * is handed out only while ApmConfig.reportEnabled is true.
 */
package app.thread;

import j.g.monitor.ApmConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BypassStore {

    public volatile ExecutorService executor;

    private BypassStore() {
        executor = Executors.newFixedThreadPool(1, new BypassThreadFactory(this));
    }

    public static BypassStore getInstance() {
        // Returns null when reporting is off, so callers must check the result. The instance is
        // built on the first call made while reporting is on.
        if (ApmConfig.reportEnabled) {
            return Holder.INSTANCE;
        } else {
            return null;
        }
    }

    public static class Holder {
        public static final BypassStore INSTANCE = new BypassStore();
    }
}
