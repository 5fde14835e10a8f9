/*
 * Keeps one process-wide BDAuditConfig taken from the BDAuditSettings instance registered with
 * SettingsManager, for static callers such as the sticky-service check. getSchedulingConfig
 * fetches lazily and caches the result, while updateConfig fetches both the interface and the
 * config again.
 */
package com.bytedance.bdauditsdkbase.settings;

import app.base.settings.client.sdk.SettingsManager;

import java.util.List;

public class SettingsUtil {
    private volatile static BDAuditConfig sBDAuditConfig = null;
    private volatile static BDAuditSettings mSchedulingSettings = SettingsManager.get(BDAuditSettings.class);

    public static BDAuditConfig getSchedulingConfig() {
        // A failed or null fetch is not cached, so the next call retries, and callers must handle
        // null.
        if (sBDAuditConfig != null) {
            return sBDAuditConfig;
        }
        try {
            sBDAuditConfig = mSchedulingSettings.getBDAuditSettings();
        } catch (Throwable t) {

        }
        return sBDAuditConfig;
    }

    public static boolean isHandleStickyService(String serviceName) {
        if (serviceName != null) {
            BDAuditConfig config = getSchedulingConfig();
            if (config != null && config.stickyService != null) {
                // A listed name returns false; a null name, config or list returns true.
                return !config.stickyService.contains(serviceName);
            }
        }
        return true;
    }

    public static void updateConfig() {
        // 这里还是从 SettingsManager 中读取最新对象来使用
        mSchedulingSettings = SettingsManager.get(BDAuditSettings.class);
        try {
            sBDAuditConfig = mSchedulingSettings.getBDAuditSettings();
        } catch (Throwable th) {
            th.toString();
        }
    }
}
