/*
 * Local settings for two bridge flags, bound to the storage key module_bridge_local_settings, with
 * a boolean getter and setter for each flag.
 */
package com.ss.android.bridge.api;

import com.bytedance.news.common.settings.api.annotation.ILocalSettings;

import app.settings.api.annotation.SettingsBinding;

@SettingsBinding(storageKey = "module_bridge_local_settings")
public interface BridgeLocalSettings extends ILocalSettings {
    /**
     * 是否支持老的JS调用bridge_sdk
     */
    boolean getLocalOldJsToBridgeSdk();

    void setLocalOldJsToBridgeSdk(boolean v);

    /**
     * 跳过检查 js 权限
     */
    boolean getSkipJsPrivilegeCheck();

    void setSkipJsPrivilegeCheck(boolean v);
}
