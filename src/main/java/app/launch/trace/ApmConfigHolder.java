/*
 * Process-wide singleton, created on first access to the nested holder class, that keeps one
 * AppConfig and one ApmStartConfig. Each getter is synchronized on the instance and builds a
 * default on first use, so concurrent callers all receive the same object.
 */
package app.launch.trace;

import app.apm.sdk.config.ApmStartConfig;

/**
 * Lazily built holder for the shared AppConfig and APM start config.
 */
public class ApmConfigHolder {
    /**
     * Public, so direct reads skip lazy creation and can see null; use the getter.
     */
    public AppConfig appConfig;
    public ApmStartConfig apmManager;
    private ApmConfigHolder() {}
    // Lazily created with default values.
    public synchronized AppConfig getAppConfig() {
        if (appConfig == null) {
            // Only the first two arguments are stored, so the default has enabled and
            // secondaryEnabled both false.
            appConfig = new AppConfig(false, false, false, -1, false, 1000, false);
        }
        return appConfig;
    }
    public synchronized ApmStartConfig getApmManager() {
        if (apmManager == null) {
            ApmStartConfig.Builder apmBuilder = new ApmStartConfig.Builder();
            apmManager = new ApmStartConfig(apmBuilder);
        }
        return apmManager;
    }
    /**
     * Replaces the shared config; passing null makes the next getAppConfig build a fresh default.
     */
    public synchronized void setAppConfig(AppConfig setting) {appConfig = setting;}
    public static final class SingletonHolder {
        public static final ApmConfigHolder instance = new ApmConfigHolder();
    }
}
