/*
 * Holds an Android context, a settings provider and a configuration, and hands out
 * SharedPreferences through the configured factory. The constructor stores its first three
 * arguments in public fields and ignores the builder. getPreferences reads
 * config.preferenceProvider on each call, so the factory can be set or swapped at any time before
 * use.
 */
package settings.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.news.common.settings.api.request.RequestV3Service;

import app.settings.api.SettingsBase;
import app.settings.api.SettingsCallback;
import app.settings.api.SettingsLogger;
import app.settings.api.SettingsProvider;
import app.settings.api.SettingsStore;
import app.settings.api.SharedPrefsFactory;
import app.settings.model.SettingsMetadata;
import app.settings.core.SettingsHost;

import java.util.concurrent.Executor;

public class SettingsClient implements SettingsHost {
    public Context context;
    public SettingsProvider settings;
    public SettingsConfig config;

    /**
     * The builder is accepted but neither read nor stored.
     */
    public SettingsClient(Context context, SettingsProvider settings, SettingsConfig config, SettingsClientBuilder builder) {
        this.context = context;
        this.settings = settings;
        this.config = config;
    }

    /**
     * Forwards all four arguments unchanged to the configured factory; with no factory set it
     * returns null rather than throwing, so callers must handle a null result.
     */
    public SharedPreferences getPreferences(Context ctx, String tag, int mode, boolean flag) {
        SharedPrefsFactory preferenceProvider = config.preferenceProvider;
        if (preferenceProvider != null) {
            return preferenceProvider.getSharedPreferences(ctx, tag, mode, flag);
        }

        return null;
    }

    @SuppressWarnings("unused")
    public static class SettingsConfig {
        public String appKey;
        public Executor executor;
        public SettingsCallback errorHandler;
        public RequestV3Service requestService;
        /**
         * Go by the declared types here: networkPolicy holds a SettingsLogger and logger holds a
         * SettingsStore.
         */
        public SettingsLogger networkPolicy;
        public SettingsStore logger;
        public SettingsBase requestOptions;
        public SharedPrefsFactory preferenceProvider;
        public SettingsMetadata requestParams;
        public int retryCount;
        public boolean persistent;
        public boolean allowStale;
        public boolean forceRefresh;
        public boolean fromCache;
        public long timeoutMillis;
        public long cacheTtlMillis;
        public boolean enabled;
        public boolean debugEnabled;
        /** Whether settings of this client may be kept in the AB-test store. */
        public boolean abTestEnabled;

        /**
         * The builder is not read; every field except enabled and persistent keeps its Java
         * default of null, zero or false until assigned directly.
         */
        public SettingsConfig(SettingsClientBuilder builder) {
            this.enabled = true;
            this.persistent = true;
        }
    }
}
