/*
 * Gates calls to device-identifying, location, sensor, camera, audio, Bluetooth, telephony and
 * network APIs behind consent and configuration checks. Each @Proxy method stands in for the
 * platform call named in its annotation. Most follow one path: check
 * PrivateApiReportHelper.isAllowAgreementAndForeground(); if it passes, record the call and
 * forward the arguments through Knot.callOrigin; if it fails, report through
 * CommonUtils.reportPrivateApi and return a neutral value (null, "", false, 0, -1 or an
 * off/disconnected constant). The BDAuditConfig from SettingsUtil.getSchedulingConfig() can swap
 * in fixed mock values, route reads to PrivacyProxy, or turn on a CacheInfo-backed path with a
 * permission check for device identifiers. Network lookups use isAllowNetwork instead, and alarm
 * and accessibility calls only raise a local-test warning before forwarding.
 */
package com.bytedance.bdauditsdkbase.hook;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.hardware.camera2.CameraDevice;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.media.MediaSyncEvent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.WorkSource;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.SubscriptionInfo;

import com.bytedance.bdauditsdkbase.CacheInfo;
import com.bytedance.bdauditsdkbase.PrivateApiReportHelper;
import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.bdauditsdkbase.util.PrivateApiUtil;
import com.bytedance.knot.base.Knot;
import com.bytedance.knot.base.annotation.MatchScope;
import com.bytedance.knot.base.annotation.Proxy;
import com.bytedance.knot.base.annotation.ProxyType;
import com.bytedance.knot.base.annotation.Scope;
import com.bytedance.privacy.proxy.PrivacyProxy;

import app.util.CommonUtils;
import app.apm.util.ApmUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * Holds only static members, so the proxies share no instance state. Their behaviour depends on
 * PrivateApiReportHelper's gates, the scheduling config, and CacheInfo.
 */
public class PrivateApiLancet {
    /**
     * Volatile, so a value written by setAllNetworkFast on one thread is seen by readers on other
     * threads without locking.
     */
    public static volatile boolean allNetworkFast;

    /**
     * Reports one event in up to three ways. First, eventType is sent through Util.reportWithNpth
     * with a single "apiName" label. Then api and data are recorded through
     * PrivateApiReportHelper. Only in local test runs is a third record added, carrying the event
     * type with empty data.
     */
    public static void record(String api, String data, String eventType) {
        HashMap<String, String> labels = new HashMap<>();
        labels.put("apiName", api);
        Util.reportWithNpth(eventType, labels);

        PrivateApiReportHelper.record(api, data);
        if (Util.isLocalTest()) {
            PrivateApiReportHelper.record(api, "", eventType);
        }
    }

    @Proxy("android.accounts.AccountManager.addAccount()")
    @MatchScope(type = Scope.ALL)
    public static AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures, Bundle addAccountOptions, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        // The agreement-and-foreground check decides between the two paths. The denied path never
        // reaches the real AccountManager.
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.accounts.AccountManager.addAccount", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            // The cast assumes the forwarded call returns a Bundle future. Nothing is cast on the
            // denied path, because null is returned there.
            return (AccountManagerFuture<Bundle>) Knot.callOrigin(accountType, authTokenType, requiredFeatures, addAccountOptions, activity, callback, handler);
        } else {
            // The first argument, false, and the "PRIVATE_API_CALL" tag mark this as a blocked
            // call. The last argument is the short label used in the report.
            CommonUtils.reportPrivateApi(false, "android.accounts.AccountManager.addAccount", "PRIVATE_API_CALL", "addAccount");
            // Callers get a null future instead of an exception, so code that uses the result
            // without a null check will fail at its own call site.
            return null;
        }
    }

    @Proxy("android.accounts.AccountManager.addAccountExplicitly()")
    @MatchScope(type = Scope.ALL)
    public static boolean addAccountExplicitly(Account account, String password, Bundle extras) {
        // Same gate as the three-argument overload. Only the extra visibility map is passed
        // through.
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.accounts.AccountManager.addAccountExplicitly", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (boolean) Knot.callOrigin(account, password, extras);
        } else {
            CommonUtils.reportPrivateApi(false, "android.accounts.AccountManager.addAccountExplicitly", "PRIVATE_API_CALL", "addAccountExplicitly");
            return false;
        }
    }

    @Proxy("android.accounts.AccountManager.addAccountExplicitly()")
    @MatchScope(type = Scope.ALL)
    public static boolean addAccountExplicitly(Account account, String password, Bundle extras, Map<String, Integer> visibility) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.accounts.AccountManager.addAccountExplicitly", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (boolean) Knot.callOrigin(account, password, extras, visibility);
        } else {
            CommonUtils.reportPrivateApi(false, "android.accounts.AccountManager.addAccountExplicitly", "PRIVATE_API_CALL", "addAccountExplicitly");
            return false;
        }
    }

    /**
     * Proxies a call site named allow() (type METHOD_CALL). It combines the original answer with
     * the network gate.
     */
    @Proxy(value = "allow()", type = ProxyType.METHOD_CALL)
    @MatchScope(type = Scope.ALL)
    public static boolean allow(String address) {
        // The original call runs before the gate is checked. Any side effects of the real allow()
        // therefore happen even when the result is later overridden.
        boolean trueResult = (boolean) Knot.callOrigin(address);
        boolean falseResult = PrivateApiReportHelper.isAllowNetwork();
        // Returns true only when both the original result and isAllowNetwork() are true. For
        // example, original true with the network gate false gives false, and original false gives
        // false whatever the gate says.
        return falseResult ? trueResult : false;
    }

    @Proxy("com.bytedance.sytetia.ISstInfoProvider.getSerial()")
    @MatchScope(type = Scope.ALL)
    public static String bdGetSerial(Context context) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
            // A null config skips this branch and falls through to recording and the direct call.
            // A PrivacyProxy read is used only when a config exists and deviceInfoSwitch is set.
            if (bdAuditConfig != null && bdAuditConfig.deviceInfoSwitch){
                // The PrivacyProxy path returns without calling PrivateApiReportHelper.record, so
                // these reads leave no DANGER record here.
                return PrivacyProxy.deviceInfo().getStringValue("SN",null);
            }
            // The record name uses the '#' form of the inner provider class, while the denied-path
            // report uses the short label "getSerial".
            PrivateApiReportHelper.record("com.bytedance.sytetia.SstInfoCompat$DefaultProvider#getSerial", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (String) Knot.callOrigin(context);
        } else {
            CommonUtils.reportPrivateApi(false, "com.bytedance.sytetia.SstInfoCompat$DefaultProvider#getSerial", "PRIVATE_API_CALL", "getSerial");
            // A denied caller gets an empty string rather than null, so string operations on the
            // result do not throw.
            return "";
        }
    }

    @Proxy("android.os.Build.getSerial()")
    @MatchScope(type = Scope.ALL)
    public static String getSerial() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
            if (bdAuditConfig != null && bdAuditConfig.deviceInfoSwitch){
                return PrivacyProxy.deviceInfo().getStringValue("SN",null);
            }
            PrivateApiReportHelper.record("android.os.Build.getSerial", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            Object o = Knot.callOrigin();
            return (String) o;
        } else {
            CommonUtils.reportPrivateApi(false, "android.os.Build.getSerial", "PRIVATE_API_CALL", "getSerial");
            return "";
        }
    }

    @Proxy("android.os.Build.SERIAL")
    @MatchScope(type = Scope.ALL)
    public static String Serial() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            // The value is read before recording because, unlike most proxies in this class, the
            // record's data field carries the actual serial string.
            Object o = Knot.callOrigin();
            PrivateApiReportHelper.record("android.os.Build.SERIAL", (String) o, "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (String) o;
        } else {
            // The label "SERIAL" lets this field read be told apart from getSerial() calls in
            // reports.
            CommonUtils.reportPrivateApi(false, "android.os.Build.SERIAL", "PRIVATE_API_CALL", "SERIAL");
            return "";
        }
    }

    @Proxy("android.accounts.AccountManager.getAccounts()")
    @MatchScope(type = Scope.ALL)
    public static Account[] getAccounts() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.accounts.AccountManager.getAccounts", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (Account[]) Knot.callOrigin();
        } else {
            CommonUtils.reportPrivateApi(false, "android.accounts.AccountManager.getAccounts", "PRIVATE_API_CALL", "getAccounts");
            return null;
        }
    }

    @Proxy("android.accounts.AccountManager.getAccountsByType()")
    @MatchScope(type = Scope.ALL)
    public static Account[] getAccountsByType(String accountType) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.accounts.AccountManager.getAccountsByType", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (Account[]) Knot.callOrigin(accountType);
        } else {
            CommonUtils.reportPrivateApi(false, "android.accounts.AccountManager.getAccountsByType", "PRIVATE_API_CALL", "getAccountsByType");
            return null;
        }
    }

    @Proxy("android.accounts.AccountManager.getAccountsByTypeAndFeatures()")
    @MatchScope(type = Scope.ALL)
    public static AccountManagerFuture<Account[]> getAccountsByTypeAndFeatures(String type, String[] features, AccountManagerCallback<Account[]> callback, Handler handler) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.accounts.AccountManager.getAccountsByTypeAndFeature", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (AccountManagerFuture<Account[]>) Knot.callOrigin(type, features, callback, handler);
        } else {
            CommonUtils.reportPrivateApi(false, "android.accounts.AccountManager.getAccountsByTypeAndFeature", "PRIVATE_API_CALL", "getAccountsByTypeAndFeatures");
            return null;
        }
    }

    @Proxy("android.telephony.SubscriptionManager.getActiveSubscriptionInfo()")
    @MatchScope(type = Scope.ALL)
    public static SubscriptionInfo getActiveSubscriptionInfo(int subscriptionId) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            // On SDK levels below LOLLIPOP_MR1 this returns null before recording or forwarding.
            // This check runs only after the agreement gate passes.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                return null;
            }

            PrivateApiReportHelper.record("android.telephony.SubscriptionManager.getActiveSubscriptionInfo", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            // subscriptionId is passed through unchanged. A SubscriptionInfo is produced only by
            // the original method.
            return (SubscriptionInfo) Knot.callOrigin(subscriptionId);
        } else {
            CommonUtils.reportPrivateApi(false, "android.telephony.SubscriptionManager.getActiveSubscriptionInfo", "PRIVATE_API_CALL", "getActiveSubscriptionInfo");
            return null;
        }
    }

    @Proxy("android.telephony.SubscriptionManager.getActiveSubscriptionInfoList()")
    @MatchScope(type = Scope.ALL)
    public static List<SubscriptionInfo> getActiveSubscriptionInfoList() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.telephony.SubscriptionManager.getActiveSubscriptionInfoList", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (List<SubscriptionInfo>) Knot.callOrigin();
        } else {
            CommonUtils.reportPrivateApi(false, "android.telephony.SubscriptionManager.getActiveSubscriptionInfoList", "PRIVATE_API_CALL", "getActiveSubscriptionInfoList");
            return null;
        }
    }

    @Proxy("android.bluetooth.BluetoothDevice.getAddress()")
    @MatchScope(type = Scope.ALL)
    public static String getAddress() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
            // Mocking needs three things: a non-null config, mockL0Params equal to exactly 1, and
            // canMockL0Data() true. Any other mockL0Params value, such as 0 or 2, disables it.
            if (bdAuditConfig != null && bdAuditConfig.mockL0Params == 1 && bdAuditConfig.canMockL0Data()) {
                // A fixed address string is returned without a record entry.
                return "55:55:55:55:55:55";
            }
            PrivateApiReportHelper.record("android.bluetooth.BluetoothDevice.getAddress", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (String) Knot.callOrigin();
        } else {
            CommonUtils.reportPrivateApi(false, "android.bluetooth.BluetoothDevice.getAddress", "PRIVATE_API_CALL", "getAddress");
            return "";
        }
    }

    @Proxy("android.telephony.TelephonyManager.getAllCellInfo()")
    @MatchScope(type = Scope.ALL)
    public static List<CellInfo> getAllCellInfo() {
        // Reported before any check, so every call is counted, including ones later intercepted or
        // denied.
        Util.reportWithNpth("DANGER_NOT_HIGH_FREQUENCY_API_CALL");

        final BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
        // The intercept switch is tested before the agreement gate. When ApmUtils.isEnabledMode
        // says it is on, callers get an empty list even with consent granted.
        if (bdAuditConfig != null && ApmUtils.isEnabledMode(bdAuditConfig.telephonyManagerInterceptSwitch)) {
            Util.logOnLocalTest("PrivateApiLancet", "兜底拦截 TelephonyManager.getAllCellInfo()");
            // Collections.emptyList() is immutable, so callers that try to add to the result will
            // get UnsupportedOperationException.
            return Collections.emptyList();
        }

        // Reached only when the intercept switch is off or the config is null.
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.telephony.TelephonyManager.getAllCellInfo", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (List<CellInfo>) Knot.callOrigin();
        } else {
            CommonUtils.reportPrivateApi(false, "android.telephony.TelephonyManager.getAllCellInfo", "PRIVATE_API_CALL", "android.telephony.TelephonyManager#getAllCellInfo");
            // Unlike the intercept branch, the denied branch returns null, so callers may see
            // either an empty list or null depending on which check stopped the call.
            return null;
        }
    }

    @Proxy("android.net.wifi.WifiInfo.getBSSID()")
    @MatchScope(type = Scope.ALL)
    public static String getBSSID() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
            if (bdAuditConfig != null && bdAuditConfig.mockL0Params == 1 && bdAuditConfig.canMockL0Data()) {
                return "55:55:55:55:55:55";
            }
            PrivateApiReportHelper.record("android.net.wifi.WifiInfo.getBSSID", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (String) Knot.callOrigin();
        } else {
            CommonUtils.reportPrivateApi(false, "android.net.wifi.WifiInfo.getBSSID", "PRIVATE_API_CALL", "getBSSID");
            return "";
        }
    }

    @Proxy("android.bluetooth.BluetoothAdapter.getAddress()")
    @MatchScope(type = Scope.ALL)
    public static String getBluetoothAdapterAddress() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.bluetooth.BluetoothAdapter.getAddress", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            Object o = Knot.callOrigin();
            return (String) o;
        } else {
            CommonUtils.reportPrivateApi(false, "android.bluetooth.BluetoothAdapter.getAddress", "PRIVATE_API_CALL", "getBluetoothAdapterAddress");
            return "";
        }
    }

    @Proxy("android.bluetooth.BluetoothAdapter.getBluetoothClass()")
    @MatchScope(type = Scope.ALL)
    public static BluetoothClass getBluetoothClass() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            // Uses the two-argument record overload, so no event type is passed here.
            PrivateApiReportHelper.record("android.bluetooth.BluetoothAdapter.getBluetoothClass", "");
            return (BluetoothClass) Knot.callOrigin();
        } else {
            // The report label names BluetoothDevice even though the proxy target is on
            // BluetoothAdapter, so search both names when tracing these reports.
            CommonUtils.reportPrivateApi(false, "android.bluetooth.BluetoothAdapter.getBluetoothClass", "PRIVATE_API_CALL", "android.bluetooth.BluetoothDevice#getBluetoothClass");
            return null;
        }
    }

    @Proxy("android.bluetooth.BluetoothAdapter.getBondedDevices()")
    @MatchScope(type = Scope.ALL)
    public static Set<BluetoothDevice> getBondedDevices() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.bluetooth.BluetoothAdapter.getBondedDevices", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (Set<BluetoothDevice>) Knot.callOrigin();
        } else {
            CommonUtils.reportPrivateApi(false, "android.bluetooth.BluetoothAdapter.getBondedDevices", "PRIVATE_API_CALL", "android.bluetooth.BluetoothAdapter#getBondedDevices");
            return null;
        }
    }

    @Proxy("android.telephony.TelephonyManager.getCellLocation()")
    @MatchScope(type = Scope.ALL)
    public static CellLocation getCellLocation() {
        // As in getAllCellInfo, the event is reported on every call before the intercept and gate
        // checks.
        Util.reportWithNpth("DANGER_NOT_HIGH_FREQUENCY_API_CALL");

        final BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
        // The intercept switch wins over consent. CellLocation.getEmpty() gives callers a non-null
        // placeholder instead of the device's cell position.
        if (bdAuditConfig != null && ApmUtils.isEnabledMode(bdAuditConfig.telephonyManagerInterceptSwitch)) {
            Util.logOnLocalTest("PrivateApiLancet", "兜底拦截 TelephonyManager.getCellLocation()");
            return CellLocation.getEmpty();
        }

        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.telephony.TelephonyManager.getCellLocation", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (CellLocation) Knot.callOrigin();
        } else {
            CommonUtils.reportPrivateApi(false, "android.telephony.TelephonyManager.getCellLocation", "PRIVATE_API_CALL", "getCellLocation");
            // The denied branch returns null while the intercept branch returns an empty
            // CellLocation, so the two blocking paths differ in nullability.
            return null;
        }
    }

    @Proxy("android.hardware.SensorManager.getDefaultSensor()")
    @MatchScope(type = Scope.ALL)
    public static android.hardware.Sensor getDefaultSensor(int type, boolean wakeUp) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            // The sensor is fetched first so its string form can go into the record. A missing
            // sensor is recorded as "null" by String.valueOf.
            android.hardware.Sensor o = (android.hardware.Sensor) Knot.callOrigin(type, wakeUp);
            PrivateApiReportHelper.record("android.hardware.SensorManager.getDefaultSensor", String.valueOf(o), "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return o;
        } else {
            CommonUtils.reportPrivateApi(false, "android.hardware.SensorManager.getDefaultSensor", "PRIVATE_API_CALL", "getDefaultSensor");
            return null;
        }
    }

    @Proxy("android.telephony.TelephonyManager.getDeviceId()")
    @MatchScope(type = Scope.ALL)
    public static String getDeviceId() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
            // A null config or allowDeviceInfo false skips every branch and returns "" at the end,
            // without recording or calling the original.
            if (bdAuditConfig != null && bdAuditConfig.allowDeviceInfo) {
                // The mock value comes from the config's mockUuidValue. Whatever it holds,
                // including null, is returned as-is.
                if (bdAuditConfig.mockL0Params == 1 && bdAuditConfig.canMockL0Data()) {
                    return bdAuditConfig.mockUuidValue;
                }
                // When IsUUIDInControlled() is false there is no caching: each call is logged,
                // recorded and forwarded.
                if (!bdAuditConfig.IsUUIDInControlled()) {
                    Util.setLog("PrivateApiLancet", "getDeviceId，不做频控，直接调用");
                    PrivateApiReportHelper.record("android.telephony.TelephonyManager.getDeviceId", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                    return (String) Knot.callOrigin();
                }
                // With allowPrivacyProxy set, the read goes to PrivacyProxy under "DEVICE_ID" and
                // neither the cache nor the record is touched.
                if (bdAuditConfig.allowPrivacyProxy) {
                    return PrivacyProxy.deviceInfo().getStringValue("DEVICE_ID",null);
                }
                //-----频控逻辑------
                String s = CacheInfo.getCacheDeviceId();
                // Only null counts as a cache miss, so an empty string stored earlier is a hit and
                // is returned without checking permission again.
                if (s != null){//有缓存值
                    CommonUtils.setLogMessage("getDeviceId，有缓存，缓存值=",s,"PrivateApiLancet");
                    return s;
                }
                // Without READ_PHONE_STATE, an empty string is written to the cache and returned,
                // so the original method is never called without the permission.
                if (!Util.checkPermission(Manifest.permission.READ_PHONE_STATE)) { // 无权限
                    Util.setLog("PrivateApiLancet", "getDeviceId，没有权限，更新缓存值为空字符串" );
                    CacheInfo.setDeviceId( "");
                    return "";
                }
                PrivateApiReportHelper.record("android.telephony.TelephonyManager.getDeviceId", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                // The original is called only on a cache miss with permission granted. Its result
                // then feeds the cache.
                Object o = Knot.callOrigin();
                CommonUtils.setLogMessage("getDeviceId，没缓存，有权限，更新缓存值=",(String) o,"PrivateApiLancet");
                // A null result is stored as "", so the next call takes the cache-hit branch
                // instead of calling the original again.
                CacheInfo.setDeviceId(o == null ? "" : (String) o);
                //-----频控逻辑------
                return o == null ? "" : (String) o;
            }
            // Returned when the config is null or device info is not allowed, with no record or
            // report made.
            return "";
        } else {
            // Only the denied path reports. Config-based refusals above return "" silently.
            CommonUtils.reportPrivateApi(false, "android.telephony.TelephonyManager.getDeviceId", "PRIVATE_API_CALL", "getDeviceId");
            return "";
        }
    }

    @Proxy("android.view.accessibility.AccessibilityManager.getEnabledAccessibilityServiceList()")
    @MatchScope(type = Scope.ALL)
    public static List<AccessibilityServiceInfo> getEnabledAccessibilityServiceList(int feedbackType) {
        Util.tryRaiseWarningOnLocalTest("getInstalledAccessibilityServiceList");
        // feedbackType is passed through unchanged.
        return (List<AccessibilityServiceInfo>) Knot.callOrigin(feedbackType);
    }

    @Proxy("java.net.NetworkInterface.getHardwareAddress()")
    @MatchScope(type = Scope.ALL)
    public static byte[] getHardwareAddress() {
        BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
        // When mocking is on, a fixed six-byte array is returned without recording or reading the
        // real interface.
        if (bdAuditConfig != null && bdAuditConfig.mockL0Params == 1 && bdAuditConfig.canMockL0Data()) {
            return new byte[]{85, 85, 85, 85, 85, 85};
        }
        PrivateApiReportHelper.record("java.net.NetworkInterface.getHardwareAddress", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
        // The hardware address is read before the interface name is checked, so every non-mocked
        // call hits the original.
        byte[] b = (byte[]) Knot.callOrigin();
        // Knot.getTarget gives the NetworkInterface the call was made on. Its name decides whether
        // the address is also reported to the audit sink.
        NetworkInterface target = (NetworkInterface) Knot.getTarget();
        // Only interfaces named exactly "wlan0" or "eth0" are audited. Others, such as "lo", are
        // returned without the extra report.
        if ("wlan0".equals(target.getName()) || "eth0".equals(target.getName())) {
            // The audit needs a non-null address, a config, and deviceInfoSwitch set. A missing
            // config or a null array skips it.
            if(b != null && bdAuditConfig != null && bdAuditConfig.deviceInfoSwitch){
                StringBuilder buf = new StringBuilder();
                for (int i = 0; i < b.length; i++) {
                    // The mask turns a signed byte into 0–255, so a byte of -1 becomes 255 and
                    // prints as "ff" instead of a negative value.
                    int bt = b[i] & 0xff;
                    // Integer.toHexString writes no leading zero, so byte 0x0A prints as "a".
                    // Bytes {0x0A, 0xFF} build ":a:ff".
                    buf.append(':').append(Integer.toHexString(bt));
                }
                // substring(1) drops the leading colon, so ":a:ff" is reported as "a:ff" under the
                // "MAC_ADDRESS" key.
                PrivacyProxy.privacyAudit().onQuery("MAC_ADDRESS",buf.substring(1));
            }
        }
        // The caller always gets the original bytes, or the mock array. The audit report does not
        // change the return value.
        return b;
    }

    @Proxy("java.net.Inet4Address.getHostAddress()")
    @MatchScope(type = Scope.ALL)
    public static String getHostAddress() {
        if (PrivateApiReportHelper.isAllowNetwork()) {
            PrivateApiReportHelper.record("java.net.Inet4Address.getHostAddress", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (String) Knot.callOrigin();
        } else {
            CommonUtils.reportPrivateApi(false, "java.net.Inet4Address.getHostAddress", "PRIVATE_API_CALL", "getHostAddress");
            // A denied caller gets "" instead of an address string.
            return "";
        }
    }

    @Proxy(value = "android.telephony.SubscriptionInfo.getIccId")
    @MatchScope(type = Scope.ALL)
    public static String getIccId() {
        BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
        if(bdAuditConfig != null && bdAuditConfig.deviceInfoSwitch){
            // The PrivacyProxy path skips recording, while the direct path records every call.
            return PrivacyProxy.deviceInfo().getStringValue("ICCID",null);
        }else {
            PrivateApiReportHelper.record("android.telephony.SubscriptionInfo.getIccId", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (String)Knot.callOrigin();
        }
    }

    @Proxy("android.telephony.TelephonyManager.getImei()")
    @MatchScope(type = Scope.ALL)
    public static String getImei() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
            if (bdAuditConfig != null && bdAuditConfig.allowDeviceInfo) {
                if (bdAuditConfig.mockL0Params == 1 && bdAuditConfig.canMockL0Data()) {
                    // The IMEI mock reuses mockUuidValue, so mocked IMEI and device ID return the
                    // same configured value.
                    return bdAuditConfig.mockUuidValue;
                }
                if (!bdAuditConfig.IsUUIDInControlled()) {
                    Util.setLog("PrivateApiLancet", "getImei，不做频控，直接调用");
                    PrivateApiReportHelper.record("android.telephony.TelephonyManager.getImei", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                    return (String) Knot.callOrigin();
                }
                if (bdAuditConfig.allowPrivacyProxy) {
                    // This no-argument overload always asks PrivacyProxy for slot_index 0. The
                    // indexed overload passes its own index instead.
                    Bundle bundle = CommonUtils.createIntBundle("slot_index",0);
                    return PrivacyProxy.deviceInfo().getStringValue("IMEI",bundle);
                }
                String s = CacheInfo.getCacheImei();
                // A non-null cached IMEI, empty string included, is returned without a permission
                // check or original call.
                if (s != null){
                    CommonUtils.setLogMessage("getImei，有缓存，缓存值=",s,"PrivateApiLancet");
                    return s;
                }
                // Permission is checked only on a cache miss. Storing "" here makes later calls
                // hit the cache.
                if (!Util.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                    CacheInfo.setImei("");
                    Util.setLog("PrivateApiLancet", "getImei，没有权限，更新缓存值为空字符串");
                    return "";
                }
                PrivateApiReportHelper.record("android.telephony.TelephonyManager.getImei", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                Object o = Knot.callOrigin();
                // null from the original is cached as "" and returned as "", so callers never see
                // null on this path.
                CacheInfo.setImei(o == null ? "" : (String) o);
                Util.setLog("PrivateApiLancet", "getImei，没缓存，有权限，更新缓存值=" + (o == null ? "" : (String) o));
                return o == null ? "" : (String) o;
            }
            // Reached when the config is missing or allowDeviceInfo is false: "" with no record or
            // report.
            return "";
        } else {
            CommonUtils.reportPrivateApi(false, "android.telephony.TelephonyManager.getImei", "PRIVATE_API_CALL", "getImei");
            return "";
        }
    }

    @Proxy("android.view.accessibility.AccessibilityManager.getInstalledAccessibilityServiceList()")
    @MatchScope(type = Scope.ALL)
    public static List<AccessibilityServiceInfo> getInstalledAccessibilityServiceList() {
        Util.tryRaiseWarningOnLocalTest("getInstalledAccessibilityServiceList");
        return (List<AccessibilityServiceInfo>) Knot.callOrigin();
    }

    @Proxy("android.content.pm.PackageManager.getInstalledApplications()")
    @MatchScope(type = Scope.ALL)
    public static List<ApplicationInfo> getInstalledApplications(int flags) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.content.pm.PackageManager.getInstalledApplications", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (List<ApplicationInfo>) Knot.callOrigin(flags);
        } else {
            CommonUtils.reportPrivateApi(false, "android.content.pm.PackageManager.getInstalledApplications", "PRIVATE_API_CALL", "android.content.pm.PackageManager#getInstalledApplications");
            return null;
        }
    }

    @Proxy("android.content.pm.PackageManager.getInstalledPackages()")
    @MatchScope(type = Scope.ALL)
    public static List<PackageInfo> getInstalledPackages(int flags) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.content.pm.PackageManager.getInstalledPackages", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (List<PackageInfo>) Knot.callOrigin(flags);
        } else {
            CommonUtils.reportPrivateApi(false, "android.content.pm.PackageManager.getInstalledPackages", "PRIVATE_API_CALL", "getInstalledPackages");
            return null;
        }
    }

    @Proxy(value = "android.net.wifi.WifiInfo.getIpAddress()")
    @MatchScope(type = Scope.ALL)
    public static int getIpAddress() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.net.wifi.WifiInfo.getIpAddress", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (int) Knot.callOrigin();
        } else {
            // The report label is "getWifiInfo", not "getIpAddress", so these reports are filed
            // under that label.
            CommonUtils.reportPrivateApi(false, "android.net.wifi.WifiInfo.getIpAddress", "PRIVATE_API_CALL", "getWifiInfo");
            return -1;
        }
    }

    @Proxy("android.location.LocationManager.getLastKnownLocation()")
    @MatchScope(type = Scope.ALL)
    public static Location getLastKnownLocation(String provider) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.location.LocationManager.getLastKnownLocation", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            Location o = (Location) Knot.callOrigin(provider);
            BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
            // Mocking applies only to a non-null location. If the provider has no last fix, null
            // is returned untouched.
            if (o != null && bdAuditConfig != null && bdAuditConfig.mockL0Params == 1 && bdAuditConfig.canMockL0Data()) {
                // setLatitude and setLongitude overwrite the coordinates on the same Location
                // object. Other fields such as accuracy and time keep their real values.
                o.setLatitude(33.0);
                o.setLongitude(33.0);
            }
            return o;
        } else {
            CommonUtils.reportPrivateApi(false, "android.location.LocationManager.getLastKnownLocation", "PRIVATE_API_CALL", "getLastKnownLocation");
            return null;
        }
    }

    @Proxy("android.telephony.TelephonyManager.getLine1Number()")
    @MatchScope(type = Scope.ALL)
    public static String getLine1Number() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
            if (bdAuditConfig != null && bdAuditConfig.mockL0Params == 1 && bdAuditConfig.canMockL0Data()) {
                return bdAuditConfig.mockPhoneNumberValue;
            }
            PrivateApiReportHelper.record("android.telephony.TelephonyManager.getLine1Number", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (String) Knot.callOrigin();
        } else {
            CommonUtils.reportPrivateApi(false, "android.telephony.TelephonyManager.getLine1Number", "PRIVATE_API_CALL", "getLine1Number");
            return "";
        }
    }

    @Proxy("android.net.wifi.WifiInfo.getMacAddress()")
    @MatchScope(type = Scope.ALL)
    public static String getMacAddress() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
            if (bdAuditConfig != null && bdAuditConfig.allowDeviceInfo) {
                // The try covers all three branches. Any Exception thrown by the proxy read or the
                // original call is printed and the method returns "".
                try{
                    if (bdAuditConfig.mockL0Params == 1 && bdAuditConfig.canMockL0Data()) {
                        return "55:55:55:55:55:55";
                    }
                    // deviceInfoSwitch sends the read to PrivacyProxy under "MAC_ADDRESS" and
                    // skips recording.
                    if(bdAuditConfig.deviceInfoSwitch){
                        return PrivacyProxy.deviceInfo().getStringValue("MAC_ADDRESS",null);
                    }else {
                        PrivateApiReportHelper.record("android.net.wifi.WifiInfo.getMacAddress", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                        return (String) Knot.callOrigin();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Shared fallback for a disabled config and for a caught exception. Both give "".
            return "";
        } else {
            CommonUtils.reportPrivateApi(false, "android.net.wifi.WifiInfo.getMacAddress", "PRIVATE_API_CALL", "getMacAddress");
            return "";
        }
    }

    @Proxy("android.telephony.TelephonyManager.getMeid()")
    @MatchScope(type = Scope.ALL)
    public static String getMeid() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
            if (bdAuditConfig != null && bdAuditConfig.allowDeviceInfo) {
                // When UUID control is off, each call is logged, recorded and forwarded with no
                // caching.
                if (!bdAuditConfig.IsUUIDInControlled()) {
                    Util.setLog("PrivateApiLancet", "getMeid，不做频控，直接调用");
                    PrivateApiReportHelper.record("android.telephony.TelephonyManager.getMeid", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                    return (String) Knot.callOrigin();
                }
                String s = CacheInfo.getCacheMeid();
                // A non-null cached MEID is returned directly, so a stored "" keeps later calls
                // from reaching the original.
                if (s != null){
                    CommonUtils.setLogMessage("getMeid，有缓存，缓存值=",s,"PrivateApiLancet");
                    return s;
                }
                // Without READ_PHONE_STATE, "" is cached and returned before any call to the
                // original method.
                if (!Util.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                    CacheInfo.setMeid("");
                    Util.setLog("PrivateApiLancet", "getMeid，没有权限，更新缓存值为空字符串");
                    return "";
                }
                PrivateApiReportHelper.record("android.telephony.TelephonyManager.getMeid", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                Object o = Knot.callOrigin();
                // The cache write turns null into "", and the return below applies the same
                // conversion.
                CacheInfo.setMeid(o == null ? "" : (String) o);
                Util.setLog("PrivateApiLancet", "getMeid，没缓存，有权限，更新缓存值=" + (o == null ? "" : (String) o));
                return o == null ? "" : (String) o;
            }
            return "";
        } else {
            CommonUtils.reportPrivateApi(false, "android.telephony.TelephonyManager.getMeid", "PRIVATE_API_CALL", "getMeid");
            return "";

        }
    }

    @Proxy("android.bluetooth.BluetoothAdapter.getName()")
    @MatchScope(type = Scope.ALL)
    public static String getName() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
            if (bdAuditConfig != null && bdAuditConfig.mockL0Params == 1 && bdAuditConfig.canMockL0Data()) {
                return "TTMOCKPREFIXBTNAME";
            }
            PrivateApiReportHelper.record("android.bluetooth.BluetoothAdapter.getName", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (String) Knot.callOrigin();
        } else {
            // The report label names BluetoothDevice although the proxy target is
            // BluetoothAdapter.getName.
            CommonUtils.reportPrivateApi(false, "android.bluetooth.BluetoothAdapter.getName", "PRIVATE_API_CALL", "android.bluetooth.BluetoothDevice#getName");
            return "";
        }
    }

    @Proxy("java.net.NetworkInterface.getNetworkInterfaces()")
    @MatchScope(type = Scope.ALL)
    public static Enumeration<NetworkInterface> getNetworkInterfaces() throws Throwable {
        if (PrivateApiReportHelper.isAllowNetwork()) {
            PrivateApiReportHelper.record("java.net.NetworkInterface.getNetworkInterfaces", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (Enumeration<NetworkInterface>) Knot.callOrigin();
        } else {
            // The denied path records a stack trace from Util.printTrack(false) as the data,
            // unlike most denied paths here, which report through CommonUtils.
            PrivateApiReportHelper.record("java.net.NetworkInterface.getNetworkInterfaces", Util.printTrack(false), "PRIVATE_API_CALL");
            // In local test runs this may throw to surface the blocked call. Otherwise control
            // continues to the empty result.
            PrivateApiUtil.tryThrowExceptionOnLocalTest("getNetworkInterfaces");
            // Returns an enumeration with no elements instead of null, so callers' hasMoreElements
            // loops end at once.
            return new EmptyNetworkInterfaces();
        }
    }

    @Proxy("android.bluetooth.BluetoothAdapter.getProfileConnectionState()")
    @MatchScope(type = Scope.ALL)
    public static int getProfileConnectionState(int profile) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.bluetooth.BluetoothAdapter.getProfileConnectionState", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (int) Knot.callOrigin(profile);
        } else {
            CommonUtils.reportPrivateApi(false, "android.bluetooth.BluetoothAdapter.getProfileConnectionState", "PRIVATE_API_CALL", "android.bluetooth.BluetoothAdapter#getProfileConnectionState");
            // BluetoothProfile.STATE_DISCONNECTED lets denied callers take their not-connected
            // path.
            return BluetoothProfile.STATE_DISCONNECTED;
        }
    }

    @Proxy("android.app.ActivityManager.getRecentTasks()")
    @MatchScope(type = Scope.ALL)
    public static List<ActivityManager.RecentTaskInfo> getRecentTasks(int maxNum, int flags) throws Throwable {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.app.ActivityManager.getRecentTasks", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (List<ActivityManager.RecentTaskInfo>) Knot.callOrigin(maxNum, flags);
        } else {
            CommonUtils.reportPrivateApi(false, "android.app.ActivityManager.getRecentTasks", "PRIVATE_API_CALL", "getRecentTasks");
            return null;
        }
    }

    @Proxy("android.net.wifi.WifiInfo.getSSID()")
    @MatchScope(type = Scope.ALL)
    public static String getSSID() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
            if (bdAuditConfig != null && bdAuditConfig.mockL0Params == 1 && bdAuditConfig.canMockL0Data()) {
                return "TTMOCKPREFIXSSID";
            }
            PrivateApiReportHelper.record("android.net.wifi.WifiInfo.getSSID", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (String) Knot.callOrigin();
        } else {
            CommonUtils.reportPrivateApi(false, "android.net.wifi.WifiInfo.getSSID", "PRIVATE_API_CALL", "getSSID");
            return "";
        }
    }

    public static List<ScanResult> getScanResults() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            return (List<ScanResult>) Knot.callOrigin();
        } else {
            // The reported API name string is used as written. Search for it, not for the
            // WifiManager name, when tracing these reports.
            CommonUtils.reportPrivateApi(false, "android.app.AlarmManager.getScanResults", "PRIVATE_API_CALL", "getScanResults");
            return null;
        }
    }

    @Proxy("android.hardware.SensorManager.getSensorList()")
    @MatchScope(type = Scope.ALL)
    public static List<android.hardware.Sensor> getSensorList(int type) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            // The list is fetched first so its String.valueOf form, or "null", goes into the
            // record's data.
            List<android.hardware.Sensor> o =  ((List<android.hardware.Sensor>) Knot.callOrigin(type));
            PrivateApiReportHelper.record("android.hardware.SensorManager.getSensorList", String.valueOf(o), "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return o;
        } else {
            CommonUtils.reportPrivateApi(false, "android.hardware.SensorManager.getSensorList", "PRIVATE_API_CALL", "getSensorList");
            return null;
        }
    }

    @Proxy("android.hardware.SensorManager.getSensors()")
    @MatchScope(type = Scope.ALL)
    public static int getSensors() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            // The int cast unboxes the original result, so a null from the original would throw
            // NullPointerException here.
            int o = (int) Knot.callOrigin();
            PrivateApiReportHelper.record("android.hardware.SensorManager.getSensors", String.valueOf(o), "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return o;
        } else {
            CommonUtils.reportPrivateApi(false, "android.hardware.SensorManager.getSensors", "PRIVATE_API_CALL", "getSensors");
            // A denied caller gets 0.
            return 0;
        }
    }

    @MatchScope(type = Scope.ALL)
    public static String getSerialField() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
            if (bdAuditConfig != null && bdAuditConfig.deviceInfoSwitch){
                return PrivacyProxy.deviceInfo().getStringValue("SN",null);
            }else {
                // Records under the same "android.os.Build.getSerial" name, so reports from this
                // path cannot be told apart from getSerial() calls.
                PrivateApiReportHelper.record("android.os.Build.getSerial", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                Object o = Knot.callOrigin();
                return (String) o;
            }
        } else {
            CommonUtils.reportPrivateApi(false, "android.os.Build.getSerial", "PRIVATE_API_CALL", "getSerial");
            return "";
        }
    }

    @Proxy("android.telephony.TelephonyManager.getSimSerialNumber()")
    @MatchScope(type = Scope.ALL)
    public static String getSimSerialNumber() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.telephony.TelephonyManager.getSimSerialNumber", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (String) Knot.callOrigin();
        } else {
            CommonUtils.reportPrivateApi(false, "android.telephony.TelephonyManager.getSimSerialNumber", "PRIVATE_API_CALL", "getSimSerialNumber");
            return "";
        }
    }

    @Proxy("android.bluetooth.BluetoothAdapter.getState()")
    @MatchScope(type = Scope.ALL)
    public static int getState() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.bluetooth.BluetoothAdapter.getState", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (int) Knot.callOrigin();
        } else {
            // BluetoothAdapter.STATE_OFF makes the adapter appear switched off to denied callers.
            CommonUtils.reportPrivateApi(false, "android.bluetooth.BluetoothAdapter.getState", "PRIVATE_API_CALL", "android.bluetooth.BluetoothAdapter#getState");
            return BluetoothAdapter.STATE_OFF;
        }
    }

    @Proxy("android.provider.Settings$Secure.getString()")
    @MatchScope(type = Scope.ALL)
    public static String getString(ContentResolver cr, String name) {
        // Example: a key other than ANDROID_ID skips this block and falls through to recording and
        // the original call, even with consent denied.
        if (Settings.Secure.ANDROID_ID.equals(name)) {
            // For ANDROID_ID with consent denied, the call is reported and "" is returned.
            if(!PrivateApiReportHelper.isAllowAgreementAndForeground()){
                CommonUtils.reportPrivateApi(false, "android.provider.Settings.Secure.getString", "PRIVATE_API_CALL", "android_id");
                return "";
            }
            BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
            // With deviceInfoSwitch set, ANDROID_ID is read from PrivacyProxy and not recorded.
            // With it unset, control falls through to the shared record-and-forward lines.
            if (bdAuditConfig != null && bdAuditConfig.deviceInfoSwitch){
                return PrivacyProxy.deviceInfo().getStringValue("ANDROID_ID",null);
            }
        }
        // Shared by non-ANDROID_ID keys and by ANDROID_ID when the switch is off or the config is
        // null.
        PrivateApiReportHelper.record("android.provider.Settings.Secure.getString", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
        return (String) Knot.callOrigin(cr, name);
    }

    @Proxy("android.telephony.TelephonyManager.getSubscriberId()")
    @MatchScope(type = Scope.ALL)
    public static String getSubscriberId() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.telephony.TelephonyManager.getSubscriberId", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (String) Knot.callOrigin();
        } else {
            CommonUtils.reportPrivateApi(false, "android.telephony.TelephonyManager.getSubscriberId", "PRIVATE_API_CALL", "getSubscriberId");
            return "";
        }
    }

    @Proxy("android.telephony.CellIdentityLte.getTac()")
    @MatchScope(type = Scope.ALL)
    public static int getTac() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.telephony.CellIdentityLte.getTac", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (int) Knot.callOrigin();
        } else {
            CommonUtils.reportPrivateApi(false, "android.telephony.CellIdentityLte.getTac", "PRIVATE_API_CALL", "getTac");
            // CellInfo.UNAVAILABLE is the platform's marker for an unknown cell value, returned
            // here in place of the real TAC.
            return CellInfo.UNAVAILABLE;
        }
    }

    @Proxy("android.telephony.TelephonyManager.getVoiceMailNumber()")
    @MatchScope(type = Scope.ALL)
    public static String getVoiceMailNumber() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.telephony.TelephonyManager.getVoiceMailNumber", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (String) Knot.callOrigin();
        } else {
            CommonUtils.reportPrivateApi(false, "android.telephony.TelephonyManager.getVoiceMailNumber", "PRIVATE_API_CALL", "android.telephony.TelephonyManager#getVoiceMailNumber");
            return "";
        }
    }

    @Proxy("android.bluetooth.BluetoothAdapter.isEnabled()")
    @MatchScope(type = Scope.ALL)
    public static boolean isEnabled() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.bluetooth.BluetoothAdapter.isEnabled", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (boolean) Knot.callOrigin();
        } else {
            CommonUtils.reportPrivateApi(false, "android.bluetooth.BluetoothAdapter.isEnabled", "PRIVATE_API_CALL", "android.bluetooth.BluetoothAdapter#isEnabled");
            return false;
        }
    }

    @Proxy("android.hardware.Camera.open()")
    @MatchScope(type = Scope.ALL)
    public static Camera open() {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.hardware.Camera.open", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (Camera) Knot.callOrigin();
        } else {
            CommonUtils.reportPrivateApi(false, "android.hardware.Camera.open", "PRIVATE_API_CALL", "camera open");
        }
        // Reached only when consent is denied. Callers that expect a Camera must handle null.
        return null;
    }

    @Proxy("android.hardware.Camera.open()")
    @MatchScope(type = Scope.ALL)
    public static Camera open(int cameraId) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.hardware.Camera.open", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (Camera) Knot.callOrigin(cameraId);
        } else {
            CommonUtils.reportPrivateApi(false, "android.hardware.Camera.open", "PRIVATE_API_CALL", "camera open");
        }
        return null;
    }

    @Proxy("android.hardware.camera2.CameraManager.openCamera()")
    @MatchScope(type = Scope.ALL)
    public static void openCamera(String cameraId, CameraDevice.StateCallback callback, Handler handler) throws Throwable {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.hardware.camera2.CameraManager.openCamera", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            // callback and handler are passed on unchanged. Camera state events then come from the
            // original call.
            Knot.callOrigin(cameraId, callback, handler);
        } else {
            CommonUtils.reportPrivateApi(false, "android.hardware.camera2.CameraManager.openCamera", "PRIVATE_API_CALL", "openCamera");
        }
    }

    @Proxy("android.hardware.camera2.CameraManager.openCamera()")
    @MatchScope(type = Scope.ALL)
    public static void openCamera(String cameraId, Executor executor, CameraDevice.StateCallback callback) throws Throwable {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.hardware.camera2.CameraManager.openCamera", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            Knot.callOrigin(cameraId,executor, callback);
        } else {
            CommonUtils.reportPrivateApi(false, "android.hardware.camera2.CameraManager.openCamera", "PRIVATE_API_CALL", "openCamera");
        }
    }

    @Proxy("android.location.LocationManager.requestSingleUpdate()")
    @MatchScope(type = Scope.ALL)
    public static void requestSingleUpdate(Criteria criteria, LocationListener listener, Looper looper) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.location.LocationManager.requestSingleUpdate", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            // On the allowed path the listener and looper are forwarded. On the denied path no
            // update is ever requested or delivered.
            Knot.callOrigin(criteria, listener, looper);
        } else {
            CommonUtils.reportPrivateApi(false, "android.location.LocationManager.requestSingleUpdate", "PRIVATE_API_CALL", "requestSingleUpdate");
        }
    }

    @Proxy("android.location.LocationManager.requestSingleUpdate()")
    @MatchScope(type = Scope.ALL)
    public static void requestSingleUpdate(Criteria criteria, PendingIntent intent) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.location.LocationManager.requestSingleUpdate", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            Knot.callOrigin(criteria, intent);
        } else {
            CommonUtils.reportPrivateApi(false, "android.location.LocationManager.requestSingleUpdate", "PRIVATE_API_CALL", "requestSingleUpdate");
        }
    }

    @Proxy("android.location.LocationManager.requestSingleUpdate()")
    @MatchScope(type = Scope.ALL)
    public static void requestSingleUpdate(String provider, LocationListener listener, Looper looper) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.location.LocationManager.requestSingleUpdate", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            Knot.callOrigin(provider, listener, looper);
        } else {
            CommonUtils.reportPrivateApi(false, "android.location.LocationManager.requestSingleUpdate", "PRIVATE_API_CALL", "requestSingleUpdate");
        }
    }

    @Proxy("android.location.LocationManager.requestSingleUpdate()")
    @MatchScope(type = Scope.ALL)
    public static void requestSingleUpdate(String provider, PendingIntent intent) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.location.LocationManager.requestSingleUpdate", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            Knot.callOrigin(provider, intent);
        } else {
            CommonUtils.reportPrivateApi(false, "android.location.LocationManager.requestSingleUpdate", "PRIVATE_API_CALL", "requestSingleUpdate");
        }
    }

    @Proxy("android.app.AlarmManager.set()")
    @MatchScope(type = Scope.ALL)
    public static void set(int type, long triggerAtMillis, PendingIntent operation) {
        Util.tryRaiseWarningOnLocalTest("set alarm");
        Knot.callOrigin(type, triggerAtMillis, operation);
    }

    @Proxy("android.app.AlarmManager.set()")
    @MatchScope(type = Scope.ALL)
    public static void set(int type, long triggerAtMillis, String tag, AlarmManager.OnAlarmListener listener, Handler targetHandler) {
        Util.tryRaiseWarningOnLocalTest("set alarm");
        Knot.callOrigin(type, triggerAtMillis, tag, listener, targetHandler);
    }

    /**
     * Proxies a call site named set() (type METHOD_CALL) with a WorkSource. It still always
     * forwards after the warning.
     */
    @Proxy(value = "set()", type = ProxyType.METHOD_CALL)
    @MatchScope(type = Scope.ALL)
    public static void set(int type, long triggerAtMillis, long windowMillis, long intervalMillis, AlarmManager.OnAlarmListener listener, Handler targetHandler, WorkSource workSource) {
        Util.tryRaiseWarningOnLocalTest("set alarm");
        Knot.callOrigin(type, triggerAtMillis, windowMillis, intervalMillis, listener, targetHandler, workSource);
    }

    /**
     * PendingIntent-with-WorkSource form of the same always-forwarding alarm proxy.
     */
    @Proxy(value = "set()", type = ProxyType.METHOD_CALL)
    @MatchScope(type = Scope.ALL)
    public static void set(int type, long triggerAtMillis, long windowMillis, long intervalMillis, PendingIntent operation, WorkSource workSource) {
        Util.tryRaiseWarningOnLocalTest("set alarm");
        Knot.callOrigin(type, triggerAtMillis, windowMillis, intervalMillis, operation, workSource);
    }

    /**
     * Longest set() form, with tag, listener, handler and WorkSource all forwarded in order.
     */
    @Proxy(value = "set()", type = ProxyType.METHOD_CALL)
    @MatchScope(type = Scope.ALL)
    public static void set(int type, long triggerAtMillis, long windowMillis, long intervalMillis, String tag, AlarmManager.OnAlarmListener listener, Handler targetHandler, WorkSource workSource) {
        Util.tryRaiseWarningOnLocalTest("set alarm");
        Knot.callOrigin(type, triggerAtMillis, windowMillis, intervalMillis, tag, listener, targetHandler, workSource);
    }

    @Proxy("android.app.AlarmManager.setRepeating()")
    @MatchScope(type = Scope.ALL)
    public static void setRepeating(int type, long triggerAtMillis, long intervalMillis, PendingIntent operation) {
        Util.tryRaiseWarningOnLocalTest("setRepeating");
        Knot.callOrigin(type, triggerAtMillis, intervalMillis, operation);
    }

    @Proxy("android.bluetooth.BluetoothAdapter.startLeScan()")
    @MatchScope(type = Scope.ALL)
    public static boolean startLeScan(UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.bluetooth.BluetoothAdapter.startLeScan", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (boolean) Knot.callOrigin(serviceUuids, callback);
        } else {
            CommonUtils.reportPrivateApi(false, "android.bluetooth.BluetoothAdapter.startLeScan", "PRIVATE_API_CALL", "android.bluetooth.BluetoothAdapter#startLeScan");

            return false;
        }
    }

    @Proxy("android.bluetooth.BluetoothAdapter.startLeScan()")
    @MatchScope(type = Scope.ALL)
    public static boolean startLeScan(BluetoothAdapter.LeScanCallback callback) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.bluetooth.BluetoothAdapter.startLeScan", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (boolean) Knot.callOrigin(callback);
        } else {
            CommonUtils.reportPrivateApi(false, "android.bluetooth.BluetoothAdapter.startLeScan", "PRIVATE_API_CALL", "android.bluetooth.BluetoothAdapter#startLeScan");

            return false;
        }
    }

    @Proxy("android.media.AudioRecord.startRecording()")
    @MatchScope(type = Scope.ALL)
    public static void startRecording() throws Throwable {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.media.AudioRecord.startRecording", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            Knot.callOrigin();
        } else {
            CommonUtils.reportPrivateApi(false, "android.media.AudioRecord.startRecording", "PRIVATE_API_CALL", "startRecording");
        }
    }

    @Proxy("android.media.AudioRecord.startRecording()")
    @MatchScope(type = Scope.ALL)
    public static void startRecording(MediaSyncEvent syncEvent) throws Throwable {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.media.AudioRecord.startRecording", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            Knot.callOrigin(syncEvent);
        } else {
            CommonUtils.reportPrivateApi(false, "android.media.AudioRecord.startRecording", "PRIVATE_API_CALL", "startRecording");
        }
    }

    @Proxy("android.bluetooth.BluetoothAdapter.stopLeScan()")
    @MatchScope(type = Scope.ALL)
    public static void stopLeScan(BluetoothAdapter.LeScanCallback callback) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.bluetooth.BluetoothAdapter.stopLeScan", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            Knot.callOrigin(callback);
        } else {
            CommonUtils.reportPrivateApi(false, "android.bluetooth.BluetoothAdapter.stopLeScan", "PRIVATE_API_CALL", "android.bluetooth.BluetoothAdapter#stopLeScan");
        }
    }

    /**
     * Writes the shared volatile flag. No other state changes.
     */
    public static void setAllNetworkFast(boolean allNetworkFast) {
        PrivateApiLancet.allNetworkFast = allNetworkFast;
    }

    @Proxy("android.hardware.SensorManager.getDefaultSensor()")
    @MatchScope(type = Scope.ALL)
    public static android.hardware.Sensor getDefaultSensor(int type) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            android.hardware.Sensor result =  (android.hardware.Sensor) Knot.callOrigin(type);
            PrivateApiReportHelper.record("android.hardware.SensorManager.getDefaultSensor", String.valueOf(result), "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return result;
        } else {
            CommonUtils.reportPrivateApi(false, "android.hardware.SensorManager.getDefaultSensor", "PRIVATE_API_CALL", "getDefaultSensor");
            return null;
        }
    }

    @Proxy(value = "getSimSerialNumber()",type = ProxyType.METHOD_CALL)
    @MatchScope(type = Scope.ALL)
    public static String getSimSerialNumber(int subid){
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.telephony.TelephonyManager.getSimSerialNumber", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            Object obj = Knot.callOrigin(subid);
            return (String)obj;
        } else {
            CommonUtils.reportPrivateApi(false, "android.telephony.TelephonyManager.getSimSerialNumber", "PRIVATE_API_CALL", "getSimSerialNumber");
            return "";
        }
    }

    @Proxy(value = "getSubscriberId()",type = ProxyType.METHOD_CALL)
    @MatchScope(type = Scope.ALL)
    public static String getSubscriberId(int subid){
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.telephony.TelephonyManager.getSubscriberId", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            Object obj = Knot.callOrigin(subid);
            return (String)obj;
        } else {
            CommonUtils.reportPrivateApi(false, "android.telephony.TelephonyManager.getSubscriberId", "PRIVATE_API_CALL", "getSubscriberId");
            return "";
        }
    }

    @Proxy("android.telephony.TelephonyManager.getDeviceId()")
    @MatchScope(type = Scope.ALL)
    public static String getDeviceId(int subid) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
            if (bdAuditConfig != null && bdAuditConfig.allowDeviceInfo) {
                // Mocking ignores subid, so every index returns the same configured mockUuidValue.
                if (bdAuditConfig.mockL0Params == 1 && bdAuditConfig.canMockL0Data()) {
                    return bdAuditConfig.mockUuidValue;
                }
                if (!bdAuditConfig.IsUUIDInControlled()) {
                    Util.setLog("PrivateApiLancet", "getDeviceIdWithIndex，不做频控，直接调用, index=" + subid);
                    PrivateApiReportHelper.record("android.telephony.TelephonyManager.getDeviceId", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                    return (String) Knot.callOrigin(subid);
                }
                if (bdAuditConfig.allowPrivacyProxy) {
                    // The bundle's slot_index is the caller's subid. For example, subid 1 asks
                    // PrivacyProxy for slot 1, while the no-argument getDeviceId passes no bundle.
                    Bundle bundle = CommonUtils.createIntBundle("slot_index",subid);
                    return PrivacyProxy.deviceInfo().getStringValue("DEVICE_ID",bundle);
                }
                //-----频控逻辑------
                String s = CacheInfo.getCacheDeviceId(subid);
                // The cache lookup is per index, so a hit for subid 0 does not answer a call for
                // subid 1.
                if (s != null){//有缓存值
                    Util.setLog("PrivateApiLancet","getDeviceIdWithIndex，有缓存，缓存值="+s+", index=" + subid);
                    return s;
                }
                if (!Util.checkPermission(Manifest.permission.READ_PHONE_STATE)) { // 无权限
                    // Only this index gets an empty cached value on a missing permission. Other
                    // indices are checked again when first asked.
                    CacheInfo.setDeviceId(subid, "");
                    Util.setLog("PrivateApiLancet", "getDeviceIdWithIndex，没有权限，更新缓存值为空字符串, index=" + subid);
                    return "";
                }
                PrivateApiReportHelper.record("android.telephony.TelephonyManager.getDeviceId", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                Object o = Knot.callOrigin(subid);
                // Stores "" for a null result under this subid, and returns the same converted
                // value.
                CacheInfo.setDeviceId(subid, o == null ? "" : (String) o);
                Util.setLog("PrivateApiLancet", "getDeviceIdWithIndex，没缓存，有权限，更新缓存值=" + (o == null ? "" : (String) o) + ", index=" + subid);
                //-----频控逻辑------
                return o == null ? "" : (String) o;
            }
            return "";
        } else {
            CommonUtils.reportPrivateApi(false, "android.telephony.TelephonyManager.getDeviceId", "PRIVATE_API_CALL", "getDeviceId");
            return "";
        }
    }

    @Proxy("android.telephony.TelephonyManager.getImei()")
    @MatchScope(type = Scope.ALL)
    public static String getImei(int subid) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
            if (bdAuditConfig != null && bdAuditConfig.allowDeviceInfo) {
                if (bdAuditConfig.mockL0Params == 1 && bdAuditConfig.canMockL0Data()) {
                    return bdAuditConfig.mockUuidValue;
                }
                if (!bdAuditConfig.IsUUIDInControlled()) {
                    Util.setLog("PrivateApiLancet", "getImeiWithIndex，不做频控，直接调用, index=" + subid);
                    PrivateApiReportHelper.record("android.telephony.TelephonyManager.getImei", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                    return (String) Knot.callOrigin(subid);
                }
                if (bdAuditConfig.allowPrivacyProxy) {
                    // subid becomes the slot_index. The no-argument getImei always passes 0.
                    Bundle bundle = CommonUtils.createIntBundle("slot_index",subid);
                    return PrivacyProxy.deviceInfo().getStringValue("IMEI",bundle);
                }
                //-----频控逻辑------
                String s = CacheInfo.getCacheImei(subid);
                // Per-index cache check: a non-null value, "" included, ends the call before any
                // permission check.
                if (s != null){//有缓存值
                    Util.setLog("PrivateApiLancet","getImeiWithIndex，有缓存，缓存值="+s+", index=" + subid);
                    return s;
                }
                if (!Util.checkPermission(Manifest.permission.READ_PHONE_STATE)) { // 无权限
                    // Caches "" for this index only when READ_PHONE_STATE is missing.
                    CacheInfo.setImei(subid, "");
                    Util.setLog("PrivateApiLancet", "getImeiWithIndex，没有权限，更新缓存值为空字符串, index=" + subid);
                    return "";
                }
                PrivateApiReportHelper.record("android.telephony.TelephonyManager.getImei", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                Object o = Knot.callOrigin(subid);
                // null from the original is cached and returned as "" for this index.
                CacheInfo.setImei(subid, o == null ? "" : (String) o);
                Util.setLog("PrivateApiLancet", "getImeiWithIndex，没缓存，有权限，更新缓存值=" + (o == null ? "" : (String) o) + ", index=" + subid);
                //-----频控逻辑------
                return o == null ? "" : (String) o;
            }
            return "";
        } else {
            CommonUtils.reportPrivateApi(false, "android.telephony.TelephonyManager.getImei", "PRIVATE_API_CALL", "getImei");
            return "";
        }
    }

    @Proxy("android.telephony.TelephonyManager.getMeid()")
    @MatchScope(type = Scope.ALL)
    public static String getMeid(int subid) {
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
            if (bdAuditConfig != null && bdAuditConfig.allowDeviceInfo) {
                // 频控相关逻辑
                if (!bdAuditConfig.IsUUIDInControlled()) {
                    Util.setLog("PrivateApiLancet", "getMeidWithIndex，不做频控，直接调用, index=" + subid);
                    PrivateApiReportHelper.record("android.telephony.TelephonyManager.getMeid", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                    return (String) Knot.callOrigin(subid);
                }
                // The cache is keyed by subid, so each index fills its own entry on first
                // successful call.
                String s = CacheInfo.getCacheMeid(subid);
                if (s != null){//有缓存值
                    Util.setLog("PrivateApiLancet","getMeidWithIndex，有缓存，缓存值="+s+", index=" + subid);
                    return s;
                }
                if (!Util.checkPermission(Manifest.permission.READ_PHONE_STATE)) { // 无权限
                    CacheInfo.setMeid(subid, "");
                    Util.setLog("PrivateApiLancet", "getMeidWithIndex，没有权限，更新缓存值为空字符串, index=" + subid);
                    return "";
                }
                PrivateApiReportHelper.record("android.telephony.TelephonyManager.getMeid", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                Object o = Knot.callOrigin(subid);
                // Stores the converted result for this subid. Later calls for the same index
                // return it from the cache.
                CacheInfo.setMeid(subid, o == null ? "" : (String) o);
                Util.setLog("PrivateApiLancet", "getMeidWithIndex，没缓存，有权限，更新缓存值=" + (o == null ? "" : (String) o) + ", index=" + subid);
                return o == null ? "" : (String) o;
            }
            return "";

        } else {
            CommonUtils.reportPrivateApi(false, "android.telephony.TelephonyManager.getMeid", "PRIVATE_API_CALL", "getMeid");
            return "";
        }
    }

    @Proxy(value = "getLine1Number()",type = ProxyType.METHOD_CALL)
    @MatchScope(type = Scope.ALL)
    public static String getLine1Number(int subid){
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
            if (bdAuditConfig != null && bdAuditConfig.mockL0Params == 1 && bdAuditConfig.canMockL0Data()) {
                return bdAuditConfig.mockPhoneNumberValue;
            }
            PrivateApiReportHelper.record("android.telephony.TelephonyManager.getLine1Number", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (String) Knot.callOrigin(subid);
        } else {
            CommonUtils.reportPrivateApi(false, "android.telephony.TelephonyManager.getLine1Number", "PRIVATE_API_CALL", "getLine1Number");
            return "";
        }
    }

    /**
     * Stands in for getNetworkInterfaces when the network gate denies access, giving callers a
     * non-null enumeration with nothing in it.
     */
    public static class EmptyNetworkInterfaces implements Enumeration<NetworkInterface> {

        @Override
        public boolean hasMoreElements() {
            // Always false, so any loop guarded by hasMoreElements runs zero times.
            return false;
        }

        @Override
        public NetworkInterface nextElement() {
            // Returns null instead of throwing. Callers that skip hasMoreElements get null back.
            return null;
        }
    }
}
