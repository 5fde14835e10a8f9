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
 * The settings client's configuration, built from {@link b}: where settings are stored, how
 * SharedPreferences are opened, the logger, and the update timing.
 */
public class a {

    public final Context context;
    public final SettingsProvider requestService;
    /** The builder this config was made from; its fields are the configuration. */
    public final b OooO0OO;

    public a(Context context, SettingsProvider requestService, b builder) {
        this.context = context;
        this.requestService = requestService;
        this.OooO0OO = builder;
    }

    /**
     * Opens the named SharedPreferences through the configured factory, or straight from the
     * context when no factory was set.
     */
    public SharedPreferences OooO00o(Context context, String name, int mode, boolean includeDefaults) {
        SharedPrefsFactory factory = OooO0OO.OooO0o;
        if (factory != null) {
            return factory.getSharedPreferences(context, name, mode, includeDefaults);
        }
        return context.getSharedPreferences(name, mode);
    }

    public static class b {
        /** Storage of the settings values. */
        public SettingsStore OooO0O0;
        /** Runs the settings work. */
        public Executor OooO0OO;
        /** Interval between settings updates, in milliseconds. */
        public long OooO0Oo;
        /** Delay before a failed update is retried, in milliseconds. */
        public long OooO0o0;
        /** Opens the SharedPreferences behind the storage. */
        public SharedPrefsFactory OooO0o;
        public SettingsLogger OooO0oO;
        /** Told the AB-test SDK version of each settings response. */
        public SettingsCallback OooO0oo;
        /** Whether this is the main process. */
        public boolean OooO;
        public boolean OooOO0;
        public boolean OooOO0O;
        public int OooOO0o;
        /** Told about settings changes. */
        public SettingsBase OooOOO0;
        /** The app and device facts sent with each settings request. */
        public j.g.i0.a.b.e.n.SettingsRequestParams OooOOO;
        /** The service that makes the settings requests. */
        public SettingsProvider OooOOOO;
        public boolean OooOOOo;
        public boolean OooOOo0;
        public boolean OooOOo;
    }
}
