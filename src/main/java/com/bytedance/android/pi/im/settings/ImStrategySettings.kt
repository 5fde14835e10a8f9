/*
 * Declares the settings contract whose getter returns a nullable PreviewConfig bound to storage
 * key pi_im_strategy_settings.
 */
package com.bytedance.android.pi.im.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import app.im.config.PreviewConfig
import app.settings.api.annotation.SettingsBinding

@SettingsBinding(storageKey = "pi_im_strategy_settings")
interface ImStrategySettings : ISettings {
    fun imStrategyConfigs(): PreviewConfig?
}
