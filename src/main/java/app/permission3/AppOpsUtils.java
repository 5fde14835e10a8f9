/*
 * Asks AppOpsManager whether the app op behind a permission currently allows this app. It finds
 * the OP_ constant and the hidden checkOp method by reflection and checks with the app's own uid
 * and package name. It returns false for modes 1 (ignored), 2 (errored) and 4 (foreground). Any
 * failure, including a permission with no matching op, leaves the answer true.
 */
package app.permission3;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class AppOpsUtils {
    public static boolean isOpAllowed(Context context, String permission) {
        boolean isOpAllowed = true;
        try {
            String opStr;
            if ("android.permission.ACCESS_COARSE_LOCATION".equals(permission)) {
                opStr = "COARSE_LOCATION";
            } else if ("android.permission.ACCESS_FINE_LOCATION".equals(permission)) {
                opStr = "FINE_LOCATION";
            } else {
                // Other permissions map by dropping the prefix, e.g. android.permission.CAMERA
                // becomes CAMERA and then OP_CAMERA.
                opStr = permission.replaceFirst("android.permission.", "");
            }
            AppOpsManager appOps = (AppOpsManager) context.getSystemService("appops");
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            Field field = AppOpsManager.class.getField("OP_".concat(String.valueOf(opStr)));
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
            method.setAccessible(true);
            int status = ((Integer) method.invoke(appOps, new Object[]{Integer.valueOf(field.getInt(appOps)), Integer.valueOf(packageInfo.applicationInfo.uid), packageInfo.packageName})).intValue();
            if (status == 2 || status == 1 || status == 4) {
                isOpAllowed = false;
            }
        } catch (Exception e) {
            // ignore
        }
        return isOpAllowed;
    }
}
