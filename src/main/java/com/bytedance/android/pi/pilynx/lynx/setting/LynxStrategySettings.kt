/*
 * Declares the settings interface whose single getter returns the parsed strategy config, or null
 * when absent.
 */
package com.bytedance.android.pi.pilynx.lynx.setting

import lynx.offline.LynxStrategyConfig
import app.settings.api.annotation.SettingsBinding
import com.bytedance.news.common.settings.api.annotation.ISettings

@SettingsBinding(storageKey = "pi_lynx_strategy_settings")
interface LynxStrategySettings: ISettings {
    fun lynxStrategyConfigs(): LynxStrategyConfig?
}
