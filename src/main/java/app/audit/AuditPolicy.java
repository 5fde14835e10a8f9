/*
 * Base policy with permissive defaults: isAllowed, isKeepAliveEnabled and isServiceAllowed all
 * return true. isEnabled additionally needs the device brand to be google or android. Subclasses
 * replace these checks.
 */
package app.audit;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class AuditPolicy {

    public static AuditPolicy INSTANCE = new AuditPolicy();

    public boolean isAllowed() {
        return true;
    }

    public boolean isEnabled() {
        // Both checks must pass. Because && short-circuits, the keep-alive check is never
        // consulted on other brands.
        return isGoogleBrand() && isKeepAliveEnabled();
    }

    public boolean isKeepAliveEnabled() {
        return true;
    }

    public boolean isServiceAllowed(String className) {
        return true;
    }

    public boolean isGoogleBrand() {
        String brand = android.os.Build.BRAND;
        if (brand != null) {
            // Lowercasing lets "Google" or "ANDROID" match too. A null brand returns false.
            brand = brand.toLowerCase(Locale.getDefault());
            return TextUtils.equals(brand, "google") || TextUtils.equals(brand, "android");
        }
        return false;
    }

    public void reportError(Throwable e) {
        Log.getStackTraceString(e);
    }

    public android.content.Context getAppContext() {
        // Reads appContext from the SystemServiceHooker singleton.
        return SystemServiceHooker.InstanceHolder.INSTANCE.appContext;
    }
}
