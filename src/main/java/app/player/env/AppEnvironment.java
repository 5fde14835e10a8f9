package app.player.env;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * What the player reports about the host app: package name, version name and version code, read
 * once from the package manager of the context it is built from.
 */
public final class AppEnvironment {
    public final Context context;
    public final String packageName;
    public final String versionName;
    public final long versionCode;

    public AppEnvironment(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.packageName = this.context.getPackageName();
        String name = "";
        long code = 0L;
        try {
            PackageInfo info = this.context.getPackageManager().getPackageInfo(packageName, 0);
            if (info != null) {
                name = info.versionName != null ? info.versionName : "";
                code = info.getLongVersionCode();
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // An unknown package keeps the empty name and code 0.
        }
        this.versionName = name;
        this.versionCode = code;
    }
}
