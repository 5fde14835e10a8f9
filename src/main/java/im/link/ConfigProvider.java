package im.link;

import android.content.Context;
import android.content.SharedPreferences;

import im.session.base.ImContext;

/**
 * The IM layer's locally stored settings. getInstance() opens the store on first use from the IM
 * context; store is the shared-preferences file the values are read from.
 */
public class ConfigProvider {
    public static final String SP_NAME = "imsdk_config";

    private static volatile ConfigProvider instance;
    public static SpStore store;

    public static ConfigProvider getInstance() {
        if (instance == null) {
            synchronized (ConfigProvider.class) {
                if (instance == null) {
                    store = new SpStore(ImContext.getInstance().context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE));
                    instance = new ConfigProvider();
                }
            }
        }
        return instance;
    }

    /**
     * The shared-preferences file behind the IM settings.
     */
    public static class SpStore {
        public final SharedPreferences prefs;

        public SpStore(SharedPreferences prefs) {
            this.prefs = prefs;
        }
    }
}
