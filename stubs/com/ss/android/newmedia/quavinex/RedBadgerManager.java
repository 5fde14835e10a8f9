// Stand-in for the launcher-badge manager of the maker's push SDK (com.ss.android.newmedia.quavinex,
// not served by any registry): puts the unread count on the app's launcher icon. Only the calls the
// app makes are here; the count goes out as the common badge broadcast that launchers listen for.
package com.ss.android.newmedia.quavinex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class RedBadgerManager {
    private static final RedBadgerManager INSTANCE = new RedBadgerManager();

    private RedBadgerManager() {
    }

    public static RedBadgerManager inst() {
        return INSTANCE;
    }

    /**
     * Shows count on the launcher icon; 0 or less clears it. Returns false when the app has no
     * launcher activity or the broadcast could not be sent.
     */
    public boolean applyCount(Context context, int count) {
        if (context == null) {
            return false;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch != null ? launch.getComponent() : null;
        if (component == null) {
            return false;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        try {
            context.sendBroadcast(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
