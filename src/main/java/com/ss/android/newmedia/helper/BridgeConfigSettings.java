/*
 * Settings contract bound to storage key module_bridge_config, giving the web bridge configuration
 * and a no-argument refresh hook.
 */
package com.ss.android.newmedia.helper;

import com.bytedance.news.common.settings.api.annotation.ISettings;

import app.settings.api.annotation.SettingsBinding;

@SettingsBinding(storageKey = "module_bridge_config")
public interface BridgeConfigSettings extends ISettings {

    /**
     * WEB JSBridge 配置
     */
    BridgeConfigModel getBridgeConfig();

    void updateSettings();

}
