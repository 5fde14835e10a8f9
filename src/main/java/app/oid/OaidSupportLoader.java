package app.oid;

import android.content.Context;

/**
 * The alternate OAID support check: finds out once per process whether any of the known vendor
 * OAID services is installed on this device.
 */
public class OaidSupportLoader {
    /** Packages of the vendor services that hand out an OAID. */
    public static final String[] OAID_SERVICE_PACKAGES = {
            "com.heytap.openid",
            "com.huawei.hwid",
            "com.samsung.android.deviceidservice",
            "com.zui.deviceidservice",
            "com.mdid.msa",
            "com.coolpad.deviceidsupport",
    };

    private static volatile OaidSupportLoader instance;

    public final Context context;
    public volatile boolean loaded;
    public volatile boolean supported;

    private OaidSupportLoader(Context context) {
        this.context = context;
    }

    public static OaidSupportLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (OaidSupportLoader.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    instance = new OaidSupportLoader(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    public synchronized void load() {
        if (loaded) {
            return;
        }
        boolean found = false;
        for (String pkg : OAID_SERVICE_PACKAGES) {
            try {
                if (context.getPackageManager().getPackageInfo(pkg, 0) != null) {
                    found = true;
                    break;
                }
            } catch (Exception ignored) {
                // Not installed.
            }
        }
        supported = found;
        loaded = true;
    }
}
