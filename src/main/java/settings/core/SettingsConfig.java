package settings.core;

import android.content.Context;
import android.content.SharedPreferences;

import app.settings.api.SettingsBase;
import app.settings.api.SettingsCallback;
import app.settings.api.SettingsLogger;
import app.settings.api.SettingsProvider;
import app.settings.api.SettingsStore;
import app.settings.api.SharedPrefsFactory;

import java.util.concurrent.Executor;

/**
 * The settings client's configuration, built from {@link Builder}: where settings are stored, how
 * SharedPreferences are opened, the logger, and the update timing.
 */
public class SettingsConfig {

    public final Context context;
    public final SettingsProvider requestService;
    /** The builder this config was made from; its fields are the configuration. */
    public final Builder builder;

    public SettingsConfig(Context context, SettingsProvider requestService, Builder builder) {
        this.context = context;
        this.requestService = requestService;
        this.builder = builder;
    }

    /**
     * Opens the named SharedPreferences through the configured factory, or straight from the
     * context when no factory was set.
     */
    public SharedPreferences getSharedPreferences(Context context, String name, int mode, boolean includeDefaults) {
        SharedPrefsFactory factory = builder.sharedPrefsFactory;
        if (factory != null) {
            return factory.getSharedPreferences(context, name, mode, includeDefaults);
        }
        return context.getSharedPreferences(name, mode);
    }

    public static class Builder {
        /** Storage of the settings values. */
        public SettingsStore store;
        /** Runs the settings work. */
        public Executor executor;
        /** Interval between settings updates, in milliseconds. */
        public long updateInterval;
        /** Delay before a failed update is retried, in milliseconds. */
        public long retryDelay;
        /** Opens the SharedPreferences behind the storage. */
        public SharedPrefsFactory sharedPrefsFactory;
        public SettingsLogger logger;
        /** Told the AB-test SDK version of each settings response. */
        public SettingsCallback abSdkVersionCallback;
        /** Whether this is the main process. */
        public boolean isMainProcess;
        public boolean OooOO0;
        public boolean OooOO0O;
        public int OooOO0o;
        /** Told about settings changes. */
        public SettingsBase settingsListener;
        /** The app and device facts sent with each settings request. */
        public j.g.i0.a.b.e.n.SettingsRequestParams requestParams;
        /** The service that makes the settings requests. */
        public SettingsProvider requestService;
        public boolean OooOOOo;
        public boolean OooOOo0;
        public boolean OooOOo;
    }
}
