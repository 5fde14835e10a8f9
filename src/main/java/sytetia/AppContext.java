package sytetia;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Version values of a HeaderEvent, with the app's PackageInfo as their fallback.
 */
public class AppContext {
    public final long versionCode;
    public final String versionName;
    public final long updateVersionCode;
    public final long manifestVersionCode;
    public final PackageInfoProvider packageInfoProvider;

    public AppContext(HeaderEvent headerEvent) {
        this.versionCode = headerEvent.versionCode;
        this.versionName = headerEvent.versionName;
        this.updateVersionCode = headerEvent.updateVersionCode;
        this.manifestVersionCode = headerEvent.manifestVersionCode;
        this.packageInfoProvider = new PackageInfoProvider(headerEvent.context);
    }

    /**
     * Reads this app's PackageInfo once; null when it cannot be read.
     */
    public static class PackageInfoProvider {
        private final Context context;
        private PackageInfo packageInfo;
        private boolean loaded;

        public PackageInfoProvider(Context context) {
            this.context = context;
        }

        public synchronized PackageInfo getPackageInfo() {
            if (!loaded && context != null) {
                loaded = true;
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (Exception e) {
                    packageInfo = null;
                }
            }
            return packageInfo;
        }
    }
}
