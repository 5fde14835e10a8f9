/*
 * Keeps one store of the "monitor_config" preferences, built the first time Holder is touched, per
 * the lazy holder idiom.
 */
package app.apm.bridge;

import android.content.SharedPreferences;

import j.g.monitor.ApmConfig;
import app.params.PrefsUtil;

public class ApmConfigStore {
    public final SharedPreferences prefs;

    private ApmConfigStore() {
        // Reads ApmConfig.appContext, so that context must be set before Holder is first used.
        prefs = PrefsUtil.getPreferences(ApmConfig.appContext, "monitor_config");
    }

    public static class Holder {
        public static final ApmConfigStore INSTANCE = new ApmConfigStore();
    }
}
