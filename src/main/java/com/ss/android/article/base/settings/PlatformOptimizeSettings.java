/*
 * Settings interface bound to the storage key platform_optimize_settings with a single config
 * getter; PlatformOptimizeSettings$$Impl supplies the stored, cached value.
 */
package com.ss.android.article.base.settings;

import com.bytedance.news.common.settings.api.annotation.ISettings;

import app.platform.config.PlatformOptimizeConfig;
import app.settings.api.annotation.SettingsBinding;

@SettingsBinding(storageKey = "platform_optimize_settings")
public interface PlatformOptimizeSettings extends ISettings {

    PlatformOptimizeConfig getTouchDelegateHelperConfig();
}
