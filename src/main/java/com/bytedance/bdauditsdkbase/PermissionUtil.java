/*
 * Answers whether app-op checks allow certain operations on MIUI 12 or later by calling
 * checkOperation on AppOpsManager's internal service through reflection. The static initializer
 * resolves the app context, service object and method once; the MIUI version is read lazily from a
 * system property and cached. On older or non-MIUI systems, or when reflection failed, each check
 * returns mode 0 and so counts as allowed. It also opens the MIUI permission editor through a
 * startActivity wrapper that reports the intent and may block it.
 */
package com.bytedance.bdauditsdkbase;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;

import app.audit.AuditModuleHost;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PermissionUtil {
    private static AppOpsManager appOpsManager;
    private static Object appOpsServiceObj;
    private static Method checkOperationMethod;
    private static Context sContext = null;
    private static int sMiuiVersion = -1;

    public static boolean checkAutoStart() {
        // True unless the op check for 10008 reports a denied mode.
        return checkOpNoThrowOverMiuiV12(10008);
    }

    public static boolean checkReadClipboard() {
        return checkOpNoThrowOverMiuiV12(29);
    }

    static {
        initAppOpsMethod();
    }

    private static void initMiuiVersion() {
        // -1 means not yet read; every path sets a value of 0 or more, so the property is read at
        // most once.
        if (sMiuiVersion == -1) {
            try {
                String versionName = (String) Class.forName("android.os.SystemProperties").getDeclaredMethod("get", new Class[]{String.class, String.class}).invoke(null, new Object[]{"ro.miui.ui.version.name", ""});
                if (versionName != null && versionName.length() > 0 && versionName.startsWith("V")) {
                    // For example "V130" gives "13" and 13; "V9" gives "9"; a bare "V" gives "",
                    // which fails to parse and ends as 0.
                    if (versionName.length() > 3) {
                        versionName = versionName.substring(1, 3);
                    } else {
                        versionName = versionName.substring(1);
                    }
                    sMiuiVersion = Integer.parseInt(versionName);
                    return;
                }
            } catch (Exception e) {
            }
            // Reached for an empty value, one not starting with "V", or any exception, including a
            // parse failure.
            sMiuiVersion = 0;
        }
    }

    public static boolean overMiuiV12() {
        initMiuiVersion();
        if (sMiuiVersion >= 12) {
            return true;
        }
        return false;
    }

    public static void initAppOpsMethod() {
        try {
            // Set first, so it can be non-null even when a later step fails.
            sContext = AuditModuleHost.resolveAppContext();
            Field field = AppOpsManager.class.getDeclaredField("mService");
            field.setAccessible(true);
            appOpsManager = (AppOpsManager) AuditModuleHost.resolveAppContext().getSystemService(Context.APP_OPS_SERVICE);
            appOpsServiceObj = field.get(appOpsManager);
            // Any failure leaves the service object or method null, which makes the three-argument
            // check return 0.
            checkOperationMethod = Class.forName("com.android.internal.app.IAppOpsService$Stub$Proxy").getDeclaredMethod("checkOperation", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
        } catch (Exception exception) {
        }
    }

    /**
     * Returns the raw mode from the service only on MIUI 12 or later with reflection ready;
     * otherwise, or on any exception, 0.
     */
    public static int checkOpNoThrowOverMiuiV12(int op, int uid, String pkg) {
        try {
            if (overMiuiV12() && appOpsServiceObj != null && checkOperationMethod != null) {
                return ((Integer) checkOperationMethod.invoke(appOpsServiceObj, new Object[]{Integer.valueOf(op), Integer.valueOf(uid), pkg})).intValue();
            }
        } catch (Exception e) {
        }
        return 0;
    }

    private static boolean checkOpNoThrowOverMiuiV12(int op) {
        // A null context skips the check and counts as allowed.
        if (sContext != null) {
            ApplicationInfo applicationInfo = sContext.getApplicationInfo();
            if (!isAllowPermission(checkOpNoThrowOverMiuiV12(op, applicationInfo.uid, applicationInfo.packageName))) {
                return false;
            }
        }
        return true;
    }

    public static void startMiuiPermSettingActivity(Context context) {
        // Does nothing below MIUI 12 or for a null context; the extra carries this app's package
        // name.
        if (overMiuiV12() && context != null) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            android_content_Context_startActivity_knot(com.bytedance.knot.base.Context.createInstance(context, null, "com/bytedance/bdauditsdkbase/PermissionUtil", "startMiuiPermSettingActivity", ""), intent);
        }
    }

    public static boolean checkReadPhoneState() {
        // Allowed only when both ops pass; if the first fails, the second is not checked.
        if (checkOpNoThrowOverMiuiV12(51) && checkOpNoThrowOverMiuiV12(10032)) {
            return true;
        }
        return false;
    }

    private static boolean isAllowPermission(int ret) {
        // A mode of 1 or 2 counts as denied; 0 and any other value count as allowed.
        if (ret == 1 || ret == 2) {
            return false;
        }
        return true;
    }

    public static void android_content_Context_startActivity_knot(com.bytedance.knot.base.Context ctx, Intent intent) {
        // The intent is reported before the block decision, so blocked jumps are reported too.
        InstallApkEventMonitor.report("request_startActivity_knot", intent);
        // When interceptMarketJump returns true, the activity is not started and a toast is shown
        // instead.
        if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
            ((Context)ctx.targetObject).startActivity(intent);
        } else {
            Util.showToast("无法下载，前往应用商店下载");
        }
    }
}
