package app.permission.store.local.cache.record;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import app.permission3.PermissionChecker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Permission state of the app: whether a permission is granted, and the time the user last denied
 * it, kept in memory and in the "permission_settings" preferences.
 */
public class ActivityCallback {
    private static final ActivityCallback INSTANCE = new ActivityCallback();

    /** Deny times already read or written, by permission name. */
    public final Map<String, Long> denyTimeCache = new ConcurrentHashMap<>();

    public static ActivityCallback getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        return context != null && permission != null
                && PermissionChecker.checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The time of the recorded denial in milliseconds, or 0 when none is recorded.
     */
    public synchronized long getDenyTime(Context context, String permission) {
        if (permission == null) {
            return 0L;
        }
        Long cached = denyTimeCache.get(permission);
        if (cached != null) {
            return cached;
        }
        if (context == null) {
            return 0L;
        }
        long denyTime = preferences(context).getLong(permission, 0L);
        denyTimeCache.put(permission, denyTime);
        return denyTime;
    }

    public synchronized void saveDenyTime(Context context, String permission, long time) {
        if (context == null || permission == null) {
            return;
        }
        denyTimeCache.put(permission, time);
        preferences(context).edit().putLong(permission, time).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("permission_settings", Context.MODE_PRIVATE);
    }
}
