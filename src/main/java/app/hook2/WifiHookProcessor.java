/*
 * Intercepts Wi-Fi manager calls, but only while WifiModule's PermissionsConfig reports granted;
 * otherwise every call proceeds unchanged. Inside that, an intercept switch answers configured
 * networks and scan results with empty lists and startScan with true. A second switch makes
 * getConnectionInfo return null. A time-based cache reuses the last real getConnectionInfo or
 * getScanResults result for a configured number of seconds. onReceive keeps that cache in step
 * with system broadcasts.
 */
package app.hook2;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.bytedance.bdauditsdkbase.PrivilegeApiMonitor;
import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;

import lib.common.util.text.StringBuilders;
import app.apm.util.ApmUtils;
import app.audit.WifiModule;
import app.config3.PermissionsConfig;

import privacy.hook.chain.HookChain;
import privacy.hook.chain.HookProcessor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class WifiHookProcessor implements HookProcessor {

    /**
     * These hold the last real results from the wrapped manager, which are handed back while they
     * are still fresh.
     */
    public Object cachedScanResults;
    public Object cachedConnectionInfo;
    /**
     * These hold the refresh time in whole seconds since the epoch, and a value of 0 forces a real
     * fetch on the next call.
     */
    public long lastScanResultsTime;
    public long lastConnectionInfoTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        Util.setLog("WifiManagerHandlerProcessor", StringBuilders.newBuilder("").append(intent.getAction()).toString());

        // On an RSSI broadcast, the cached connection info is patched in place with the new signal
        // level, or with -70 if the extra is missing. Its timestamp is then reset to now so the
        // patched object keeps being served, and the scan results are expired.
        if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
            if (cachedConnectionInfo != null) {
                try {
                    //Rssi
                    int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -70);
                    // If reflection fails, the error is swallowed and neither the cached object
                    // nor the timestamps change.
                    Field mRssiField = cachedConnectionInfo.getClass().getDeclaredField("mRssi");
                    mRssiField.setAccessible(true);
                    mRssiField.set(cachedConnectionInfo, rssi);
                    //单位：秒
                    lastConnectionInfoTime = System.currentTimeMillis() / 1000;
                    lastScanResultsTime = 0;
                } catch (IllegalAccessException | NoSuchFieldException e) {
                }
            }
        } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            // A network state change expires both caches, so the next calls fetch fresh data from
            // the receiver.
            lastConnectionInfoTime = 0;
            lastScanResultsTime = 0;
        }
    }

    @Override
    public Object intercept(HookChain chain) throws Throwable {
        Method method = chain.method;
        Object[] args = chain.args;
        Object receiver = chain.receiver;

        if (receiver == null) {
            Util.setLog("WifiManagerHandlerProcessor", "异常情况，直接传原始参数，触发该有的异常: " + method);
            return method.invoke(receiver, args);
        }

        PermissionsConfig config = WifiModule.Holder.instance.config;
        // Without a granted permission config, the call goes down the chain with no placeholders
        // and no caching.
        if (config != null && config.isGranted()) {
            String funcName = method.getName();
            BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();

            /**
             * 拦截WifiManager class确认有没有拦截到
             */
            if (bdAuditConfig != null && ApmUtils.isEnabledMode(bdAuditConfig.wifiManagerInterceptSwitch)) {
                Object ret = null;
                // Only the three listed names get placeholders, and any other name falls through
                // to the checks below.
                boolean isIntercept = false;
                switch (funcName) {
                    case "getConfiguredNetworks":
                        ret = new ArrayList<>();
                        isIntercept = true;
                        break;
                    case "getScanResults":
                        ret = new ArrayList<>();
                        isIntercept = true;
                        break;
                    case "startScan":
                        ret = true;
                        isIntercept = true;
                        break;
                    default:
                }
                if (isIntercept) {
                    Util.logOnLocalTest("WifiManagerHandlerProcessor", "兜底拦截WifiManager地理位置接口调用: " + funcName);
                    return ret;
                }
            }

            // This switch only changes the result of getConnectionInfo, but while it is on the log
            // line is written for every method.
            if(bdAuditConfig != null && ApmUtils.isEnabledMode(bdAuditConfig.notLocationInterceptSwitch)) {
                Util.setLog("WifiManagerHandlerProcessor", "兜底拦截WifiManager地理位置接口调用: " + funcName);
                if ("getConnectionInfo".equals(funcName)) {
                    return null;
                }
            }

            // getConnectionInfo reaches the cache only if the null-return switch is off, and
            // getScanResults reaches it only if the intercept switch is off.
            if (bdAuditConfig != null && bdAuditConfig.isLocationApiCacheEnable()) {
                if ("getConnectionInfo".equals(funcName) || "getScanResults".equals(funcName)) {
                    // Locking on this instance makes the timestamp check and the refresh of the
                    // cached object one step for concurrent callers of intercept.
                    synchronized (this) {
                        //单位：秒
                        long curTime = System.currentTimeMillis() / 1000;
                        int connectionInfoFrequency = bdAuditConfig.getGetConnectionInfoFrequencyTime();
                        int scanResultsFrequency = bdAuditConfig.getGetScanResultsFrequencyTime();

                        if ("getConnectionInfo".equals(funcName)) {
                            Util.setLog("WifiManagerHandlerProcessor", "调用wifi地理位置隐私函数: " + method);
                            // For example, with a frequency of 30 and a last fetch at 1000, a call
                            // at 1020 returns the cached object, while a call at 1031 invokes the
                            // real method and records 1031. A refresh calls the receiver directly,
                            // without passing through any later interceptors.
                            if ((curTime - lastConnectionInfoTime) > connectionInfoFrequency) {
                                // wifiInfo存储更新
                                cachedConnectionInfo = method.invoke(receiver, args);
                                lastConnectionInfoTime = curTime;
                                Util.setLog("WifiManagerHandlerProcessor", "" + method);
                                // Only real fetches are reported to the monitor; cache hits are
                                // not counted.
                                PrivilegeApiMonitor.getInstance().noteEvent("WifiManager.getConnectionInfo()", 1);
                            } else {
                                Util.setLog("WifiManagerHandlerProcessor", "" + method);
                            }
                            return cachedConnectionInfo;
                        }
                        if ("getScanResults".equals(funcName)) {
                            Util.setLog("WifiManagerHandlerProcessor", "调用wifi地理位置隐私函数: " + method);
                            if ((curTime - lastScanResultsTime) > scanResultsFrequency) {
                                // ssidList 更新
                                cachedScanResults = method.invoke(receiver, args);
                                lastScanResultsTime = curTime;
                                Util.setLog("WifiManagerHandlerProcessor", "" + method);
                                PrivilegeApiMonitor.getInstance().noteEvent("WifiManager.getScanResults()", 1);
                            } else {
                                Util.setLog("WifiManagerHandlerProcessor", "" + method);
                            }
                            return cachedScanResults;
                        }
                    }
                }
            }
            // This is reached when no switch or cache produced an answer for this method name.
            return chain.proceed(method, args);
        } else {
            return chain.proceed(method, args);
        }
    }
}
