/*
 * Declares the settings contract bound to storage key pi_common_strategy_settings, exposing its
 * value as a ClipboardConfig.
 */
package com.bytedance.android.pi.settings.strategy

import app.config.store.ClipboardConfig
import app.settings.api.annotation.SettingsBinding
import com.bytedance.news.common.settings.api.annotation.ISettings

@SettingsBinding(storageKey = "pi_common_strategy_settings")
interface PiCommonStrategySettings: ISettings {


    fun commonStrategyConfigs(): ClipboardConfig
}
