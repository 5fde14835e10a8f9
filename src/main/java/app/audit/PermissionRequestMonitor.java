/*
 * Watches event arguments for a system permission request and reports the requested permission
 * names. A report needs both a String beginning with "@android:requestPermissions:" and an Intent
 * with the REQUEST_PERMISSIONS action in the same array.
 */
package app.audit;

import android.content.Intent;

import com.bytedance.bdauditsdkbase.PermissionMonitor;

import app.broadcast.ArgsListener;

/**
 * Reports the permissions requested through the system permission request activity.
 */
public final class PermissionRequestMonitor implements ArgsListener {

    public static final PermissionRequestMonitor INSTANCE = new PermissionRequestMonitor();

    @Override
    public void onEvent(Object[] args) {
        if (args == null) {
            return;
        }
        boolean onActivityResult = false;
        String[] permissions = null;
        // The order of arguments does not matter. With several matching intents, the last one's
        // names win. A missing names extra leaves permissions null, so nothing is reported.
        for (Object arg : args) {
            if (arg instanceof String && ((String) arg).startsWith("@android:requestPermissions:")) {
                onActivityResult = true;
            } else if (arg instanceof Intent) {
                Intent intent = (Intent) arg;
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                    permissions = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                }
            }
        }
        if (onActivityResult && permissions != null) {
            PermissionMonitor.report("request_permission_activity", permissions);
        }
    }
}
