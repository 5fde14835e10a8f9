/*
 * Declares the settings interface bound to the gaia_permission_settings storage key, with one
 * getter that returns the PermissionConfig.
 */
package com.ss.android.common.app.permission.setting;

import com.bytedance.news.common.settings.api.annotation.ISettings;

import app.host.core.common.app.permission.setting.PermissionConfig;
import app.settings.api.annotation.SettingsBinding;

@SettingsBinding(storageKey = "gaia_permission_settings")
public interface PermissionSettings extends ISettings {
    PermissionConfig getPermissionSettings();
}
