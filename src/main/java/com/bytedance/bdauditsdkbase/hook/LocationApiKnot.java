/*
 * Proxies permission checks, Wi-Fi, Bluetooth scan and cell-info calls made anywhere in the app.
 * When interceptCheckPermission is 1, the PermissionChecker proxies require both a manifest grant
 * and an allowed AppOps op; otherwise they call the original. Wi-Fi scan results and connection
 * info come from BDWifiManager, except inside SstInfoCompat, where connection info is null.
 * Bluetooth scans and cell-info requests are skipped with a success-like return whenever the
 * matching intercept switch in the scheduling config is enabled.
 */
package com.bytedance.bdauditsdkbase.hook;

import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.service.BDWifiManager;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.knot.base.Knot;
import com.bytedance.knot.base.annotation.MatchScope;
import com.bytedance.knot.base.annotation.Proxy;
import com.bytedance.knot.base.annotation.ProxyType;
import com.bytedance.knot.base.annotation.Scope;

import androidx.core.app.AppOpsManagerCompat;

import app.apm.util.ApmUtils;

import java.util.List;
import java.util.concurrent.Executor;

public class LocationApiKnot {
    @MatchScope(type = Scope.ALL)
    @Proxy(type = ProxyType.METHOD_CALL,
            value = "androidx.core.content.PermissionChecker.checkPermission()")
    public static int checkPermission(Context ctx, String permission, int pid, int uid, String callerPackage) {
        BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
        if (schedulingConfig != null && schedulingConfig.interceptCheckPermission == 1) {
            int manifestResult = ctx.checkPermission(permission, pid, uid);
            if (manifestResult == PackageManager.PERMISSION_DENIED) {
                return PackageManager.PERMISSION_DENIED;
            } else {
                String proxyPermission = AppOpsManagerCompat.permissionToOp(permission);
                if (proxyPermission == null) {
                    return PackageManager.PERMISSION_GRANTED;
                }
                if (callerPackage == null) {
                    String[] pkgs = ctx.getPackageManager().getPackagesForUid(uid);
                    if (pkgs != null && pkgs.length > 0) {
                        callerPackage = pkgs[0];
                    } else {
                        return PackageManager.PERMISSION_DENIED;
                    }
                }
                // For example, a location permission granted in the manifest but with its op not
                // allowed yields -2.
                boolean canAppOpsAllow = noteProxyOpNoThrow(ctx, proxyPermission, uid, callerPackage) == AppOpsManager.MODE_ALLOWED;
                return canAppOpsAllow ? PackageManager.PERMISSION_GRANTED : -2;
            }
        } else {
            return (int) Knot.callOrigin(ctx, permission, pid, uid, callerPackage);
        }
    }

    @MatchScope(type = Scope.ALL)
    @Proxy(type = ProxyType.METHOD_CALL,
            value = "androidx.core.content.PermissionChecker.checkSelfPermission()")
    public static int checkSelfPermission(Context ctx, String permission) {
        BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
        if (schedulingConfig != null && schedulingConfig.interceptCheckPermission == 1) {
            return checkPermission(ctx, permission, android.os.Process.myPid(), android.os.Process.myUid(), ctx.getPackageName());
        } else {
            return (int) Knot.callOrigin(ctx, permission);
        }
    }

    public static int noteProxyOpNoThrow(Context ctx, String proxyAppOpName, String callerPackage) {
        return noteProxyOpNoThrow(ctx, proxyAppOpName, android.os.Process.myUid(), callerPackage);
    }

    /**
     * The class-based getSystemService needs API 23. Older releases get MODE_IGNORED, which the
     * permission proxies turn into -2.
     */
    private static int noteProxyOpNoThrow(Context ctx, String proxyAppOpName, int uid, String callerPackage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager appOpsMgr = ctx.getSystemService(AppOpsManager.class);
            return appOpsMgr.checkOpNoThrow(proxyAppOpName, uid, callerPackage);
        } else {
            return AppOpsManager.MODE_IGNORED;
        }
    }

    @MatchScope("com.bytedance.sytetia.SstInfoCompat")
    @Proxy(value = "android.net.wifi.WifiManager.getConnectionInfo()")
    public static WifiInfo sstInfoCompatgetCallConnectionInfo() {
        return null;
    }

    @MatchScope(type = Scope.ALL)
    @Proxy(value = "android.net.wifi.WifiManager.getScanResults")
    public static List<ScanResult> getScanResults() {
        // Results come from the BDWifiManager singleton rather than the system WifiManager.
        return BDWifiManager.getInstance().getScanResults();
    }

    @MatchScope(type = Scope.ALL)
    @Proxy(value = "android.net.wifi.WifiManager.getConnectionInfo()")
    public static WifiInfo getConnectionInfo() {
        return BDWifiManager.getInstance().getConnectionInfo();
    }

    @MatchScope(type = Scope.ALL)
    @Proxy("android.bluetooth.BluetoothAdapter.startLeScan()")
    public static boolean startLeScan(BluetoothAdapter.LeScanCallback callback) {
        BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
        // The switch is read on every call, and isEnabledMode decides which values count as on.
        if (schedulingConfig != null
                && ApmUtils.isEnabledMode(schedulingConfig.bluetoothManagerInterceptSwitch)) {
            Util.logOnLocalTest("LocationApiKnot", "兜底拦截 BluetoothAdapter.startLeScan");
            // Returns true as if the scan had started, but the callback is never registered, so it
            // receives nothing.
            return true;
        }
        return (boolean) Knot.callOrigin(callback);
    }

    @MatchScope(type = Scope.ALL)
    @Proxy("android.bluetooth.le.BluetoothLeScanner.startScan()")
    public static int startScan(List<ScanFilter> filters, ScanSettings settings, PendingIntent callbackIntent) {
        BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
        if (schedulingConfig != null
                && ApmUtils.isEnabledMode(schedulingConfig.bluetoothManagerInterceptSwitch)) {
            Util.logOnLocalTest("LocationApiKnot", "兜底拦截 BluetoothLeScanner.startScan");
            // 0 is the success code of this PendingIntent variant, so callers see a started scan.
            return 0;
        }
        return (int) Knot.callOrigin(filters, settings, callbackIntent);
    }

    @MatchScope(type = Scope.ALL)
    @Proxy("android.bluetooth.BluetoothAdapter.startDiscovery()")
    public static boolean startDiscovery() {
        BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
        if (schedulingConfig != null
                && ApmUtils.isEnabledMode(schedulingConfig.bluetoothManagerInterceptSwitch)) {
            Util.logOnLocalTest("LocationApiKnot", "兜底拦截 BluetoothAdapter.startDiscovery");
            // Returns true as if discovery had started, without starting it.
            return true;
        }
        return (boolean) Knot.callOrigin();
    }

    @MatchScope(type = Scope.ALL)
    @Proxy("android.telephony.TelephonyManager.requestCellInfoUpdate")
    public static void requestCellInfoUpdate(Executor executor, TelephonyManager.CellInfoCallback callback) {
        BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
        if (schedulingConfig != null
                && ApmUtils.isEnabledMode(schedulingConfig.telephonyManagerInterceptSwitch)) {
            Util.logOnLocalTest("LocationApiKnot", "兜底拦截 TelephonyManager.requestCellInfoUpdate");
            return;
        } else {
            Knot.callOrigin(executor, callback);
        }
    }

}
