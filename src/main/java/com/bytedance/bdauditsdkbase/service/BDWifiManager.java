/*
 * Fronts the system WifiManager and can return empty or null results instead of querying it,
 * depending on the Wi-Fi module's permission config and on switches in the scheduling config.
 * getScanResults first checks whether network use is allowed. When it is not, the call is recorded
 * with a stack trace and an empty list is returned. One instance is built on first use through a
 * holder class.
 */
package com.bytedance.bdauditsdkbase.service;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bytedance.bdauditsdkbase.PrivateApiReportHelper;
import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;

import app.apm.util.ApmUtils;
import app.audit.AuditModuleHost;
import app.audit.WifiModule;
import app.config3.PermissionsConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class BDWifiManager {

    /**
     * Fetched once from the application context when the instance is built.
     */
    private final WifiManager realService;

    public static BDWifiManager getInstance() {
        return InstanceHolder.instance;
    }

    private BDWifiManager() {
        realService = (WifiManager) AuditModuleHost.resolveAppContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiInfo getConnectionInfo() {
        PermissionsConfig config = WifiModule.Holder.instance.config;
        // The intercept switch is consulted only when a permission config exists and reports
        // granted. Otherwise, and when the switch is off, the same real call is made.
        if (config != null && config.isGranted()) {
            BDAuditConfig sysConfig = SettingsUtil.getSchedulingConfig();
            // Here the location switch, not the Wi-Fi switch, decides whether connection info is
            // replaced by null.
            if (sysConfig != null && ApmUtils.isEnabledMode(sysConfig.notLocationInterceptSwitch)) {
                Util.logOnLocalTest("BDWifiManager", "兜底拦截 WifiManager.getConnectionInfo");
                return null;
            }
            return realService.getConnectionInfo();
        }
        return realService.getConnectionInfo();
    }

    public List<ScanResult> getScanResults() {
        if (!PrivateApiReportHelper.isAllowNetwork()) {
            String track = Util.printTrack(false);
            record("getScanResults", track, "PRIVATE_API_CALL");
            // A new mutable list, unlike the immutable Collections.emptyList() returned by the
            // switch branch below.
            return new ArrayList<>();
        }
        PermissionsConfig config = WifiModule.Holder.instance.config;
        if (config != null && config.isGranted()) {
            BDAuditConfig sysConfig = SettingsUtil.getSchedulingConfig();
            // Checked only after the network gate above has passed and only when permission is
            // granted.
            if (sysConfig != null && ApmUtils.isEnabledMode(sysConfig.wifiManagerInterceptSwitch)) {
                Util.logOnLocalTest("BDWifiManager", "兜底拦截 WifiManager.getScanResults");
                return Collections.emptyList();
            }
            return realService.getScanResults();
        }
        return realService.getScanResults();
    }

    /**
     * Sends the event type with the API name as its only parameter, then records the stack trace
     * separately.
     */
    public static void record(String apiName, String track, String eventType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("apiName", apiName);
        Util.reportWithNpth(eventType, params);
        PrivateApiReportHelper.record(apiName, track);
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization runs that only once.
     */
    public static final class InstanceHolder {
        public static BDWifiManager instance = new BDWifiManager();
    }
}
