/*
 * Checks whether a permission is granted to the current process and uid through
 * Context.checkPermission. A null permission throws IllegalArgumentException. If the check itself
 * throws, the result is denied on Android 6.0 and later and granted below it.
 */
package app.permission3;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PermissionChecker {

    /**
     * 检测一个权限在当前进程是否被授予
     */
    public static int checkPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }

        try {
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        } catch (Throwable e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 如果出现异常，认为被拒绝
                return PackageManager.PERMISSION_DENIED;
            }
            // 6.0以下，默认返回成功
            return PackageManager.PERMISSION_GRANTED;
        }
    }

}
