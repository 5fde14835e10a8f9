/*
 * Replaces clipboard and telephony API calls across the app with static proxies that gate them on
 * privacy conditions. Clipboard reads return null when reading is closed, basic mode is on, or
 * agreement and foreground are not allowed. Otherwise they go to TTClipboardManager or to the
 * original call through Knot.callOrigin. Telephony queries return empty values until allowed, and
 * record the API name before calling through. checkPermission combines the manifest grant with an
 * AppOps check when the scheduling config turns interception on.
 */
package com.bytedance.bdauditsdkbase.hook;

import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;

import com.bytedance.bdauditsdkbase.PrivateApiReportHelper;
import com.bytedance.bdauditsdkbase.TTClipboardManager;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.knot.base.Knot;
import com.bytedance.knot.base.annotation.MatchScope;
import com.bytedance.knot.base.annotation.Proxy;
import com.bytedance.knot.base.annotation.Scope;

import androidx.core.app.AppOpsManagerCompat;

import java.util.ArrayList;
import java.util.List;

public class ClipboardApiKnot {

    /**
     * When interceptCheckPermission is 1, a permission counts as granted only if the manifest
     * check passes and, where the permission maps to an AppOps op, that op is allowed. -2 marks a
     * manifest grant that AppOps refuses. Any other config, including a null one, falls through to
     * the original call.
     */
    public static int checkPermission(Context ctx, String permission, int pid, int uid, String callerPackage) {
        BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
        if (schedulingConfig != null && schedulingConfig.interceptCheckPermission == 1) {
            int manifestResult = ctx.checkPermission(permission, pid, uid);
            if (manifestResult == PackageManager.PERMISSION_DENIED) {
                return PackageManager.PERMISSION_DENIED;
            } else {
                String proxyPermission = AppOpsManagerCompat.permissionToOp(permission);
                // Permissions with no matching op are decided by the manifest check alone.
                if (proxyPermission == null) {
                    return PackageManager.PERMISSION_GRANTED;
                }
                if (callerPackage == null) {
                    // A missing caller package is resolved to the uid's first package. A uid with
                    // no packages is denied, since the op check needs a package name.
                    String[] pkgs = ctx.getPackageManager().getPackagesForUid(uid);
                    if (pkgs != null && pkgs.length > 0) {
                        callerPackage = pkgs[0];
                    } else {
                        return PackageManager.PERMISSION_DENIED;
                    }
                }
                boolean canAppOpsAllow = noteProxyOpNoThrow(ctx, proxyPermission, uid, callerPackage) == AppOpsManager.MODE_ALLOWED;
                return canAppOpsAllow ? PackageManager.PERMISSION_GRANTED : -2;
            }
        } else {
            return (int) Knot.callOrigin(ctx, permission, pid, uid, callerPackage);
        }
    }

    /**
     * Checks the op for this process's own uid.
     */
    public static int noteProxyOpNoThrow(Context ctx, String proxyAppOpName, String callerPackage) {
        return noteProxyOpNoThrow(ctx, proxyAppOpName, android.os.Process.myUid(), callerPackage);
    }

    private static int noteProxyOpNoThrow(Context ctx, String proxyAppOpName, int uid, String callerPackage) {
        // The class-based getSystemService lookup needs API 23. Below that, MODE_IGNORED is
        // returned, so checkPermission reports -2 for every op-backed permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager appOpsMgr = ctx.getSystemService(AppOpsManager.class);
            return appOpsMgr.checkOpNoThrow(proxyAppOpName, uid, callerPackage);
        } else {
            return AppOpsManager.MODE_IGNORED;
        }
    }


    @MatchScope(type = Scope.ALL)
    @Proxy("android.content.ClipboardManager.getPrimaryClip()")
    public static ClipData getPrimaryClip() {
        // Any one of the three blocking conditions hides the clipboard by returning null, as if it
        // held nothing.
        if (TTClipboardManager.isCloseClipboardReading()||PrivateApiReportHelper.inBasicMode()||!PrivateApiReportHelper.isAllowAgreementAndForeground()){
            return null;
        }
        // Only the direct path calls record here.
        if (TTClipboardManager.needProxyClipboardManager()) {
            return TTClipboardManager.getInstance()
                    .getPrimaryClip();
        } else {
            record("android.content.ClipboardManager.getPrimaryClip", "");
            return (ClipData) Knot.callOrigin();
        }
    }

    @MatchScope(type = Scope.ALL)
    @Proxy("android.content.ClipboardManager.getPrimaryClipDescription()")
    public static ClipDescription getPrimaryClipDescription() {
        // Uses the same gates as getPrimaryClip, but the direct path does not record the access.
        if (TTClipboardManager.isCloseClipboardReading()||PrivateApiReportHelper.inBasicMode()||!PrivateApiReportHelper.isAllowAgreementAndForeground()){
            return null;
        }
        if (TTClipboardManager.needProxyClipboardManager()) {
            return TTClipboardManager.getInstance()
                    .getPrimaryClipDescription();
        } else {
            return (ClipDescription) Knot.callOrigin();
        }
    }

    @MatchScope(type = Scope.ALL)
    @Proxy("android.content.ClipboardManager.hasPrimaryClip()")
    public static boolean hasPrimaryClip() {
        // Unlike the read methods, there is no closed-reading or basic-mode gate here. When the
        // proxy is not needed, or agreement and foreground fail, the original call runs.
        if (TTClipboardManager.needProxyClipboardManager()
                && PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            return TTClipboardManager.getInstance()
                    .hasPrimaryClip();
        } else {
            return (boolean) Knot.callOrigin();
        }
    }

    @MatchScope(type = Scope.ALL)
    @Proxy("android.content.ClipboardManager.hasText()")
    public static boolean hasText() {
        if (TTClipboardManager.needProxyClipboardManager()
                && PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            return TTClipboardManager.getInstance()
                    .hasText();
        } else {
            return (boolean) Knot.callOrigin();
        }
    }

    /**
     * Both focus hooks forward to the same TTClipboardManager handler.
     */
    @MatchScope(type = Scope.ALL)
    public static void onWindowFocusChanged(boolean hasFocus) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    @MatchScope(type = Scope.ALL)
    public static void onWindowFocusChangedCreate(boolean hasFocus) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    @MatchScope(type = Scope.ALL)
    @Proxy("android.telephony.TelephonyManager.getDataNetworkType()")
    public static int getDataNetworkType() {
        // Until agreement and foreground are allowed, 0 is returned instead of the real network
        // type, and nothing is recorded.
        if (!PrivateApiReportHelper.isAllowAgreementAndForeground()){
            return 0;
        }
        record("android.telephony.TelephonyManager.getDataNetworkType", "");
        return (int) Knot.callOrigin();
    }

    @MatchScope(type = Scope.ALL)
    @Proxy("android.telephony.TelephonyManager.getLine1Number()")
    public static String getLine1Number() {
        if (!PrivateApiReportHelper.isAllowAgreementAndForeground()){
            return null;
        }
        record("android.telephony.TelephonyManager.getLine1Number", "");
        return (String) Knot.callOrigin();
    }

    @MatchScope(type = Scope.ALL)
    @Proxy("android.telephony.TelephonyManager.getVoiceMailNumber()")
    public static String getVoiceMailNumber() {
        if (!PrivateApiReportHelper.isAllowAgreementAndForeground()){
            return null;
        }
        record("android.telephony.TelephonyManager.getVoiceMailNumber", "");
        return (String) Knot.callOrigin();
    }

    @MatchScope(type = Scope.ALL)
    @Proxy("android.telephony.SubscriptionManager.getActiveSubscriptionInfoList()")
    public static List<SubscriptionInfo> getActiveSubscriptionInfoList() {
        if (!PrivateApiReportHelper.isAllowAgreementAndForeground()){
            // A new empty list rather than null keeps callers that iterate the result working.
            return new ArrayList<>();
        }
        record("android.telephony.SubscriptionManager.getActiveSubscriptionInfoList", "");
        return (List<SubscriptionInfo>) Knot.callOrigin();
    }

    /**
     * Forwards to PrivateApiReportHelper.record with an empty middle argument.
     */
    public static void record(String api, String desc) {
        PrivateApiReportHelper.record(api, "", desc);
    }
}
