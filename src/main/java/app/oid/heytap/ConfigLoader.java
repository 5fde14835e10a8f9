package app.oid.heytap;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Finds out once per process whether the Heytap OpenID service (com.heytap.openid) is installed,
 * i.e. whether this device may hand out an OAID. load() is cheap after the first call.
 */
public class ConfigLoader {
    private static volatile ConfigLoader instance;

    public final Context context;
    public volatile boolean loaded;
    public volatile boolean supported;

    private ConfigLoader(Context context) {
        this.context = context;
    }

    public static ConfigLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigLoader.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    instance = new ConfigLoader(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    public synchronized void load() {
        if (loaded) {
            return;
        }
        boolean installed = false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.heytap.openid", 0);
            installed = info != null;
        } catch (Exception ignored) {
            // Not installed.
        }
        supported = installed;
        loaded = true;
    }
}
