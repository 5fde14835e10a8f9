/*
 * Declares the settings contract whose getter returns a nullable VolumeConfig bound to storage key
 * pi_rtc_strategy_settings.
 */
package com.bytedance.android.pi.im.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import app.im.config.VolumeConfig
import app.settings.api.annotation.SettingsBinding

@SettingsBinding(storageKey = "pi_rtc_strategy_settings")
interface RtcStrategySettings : ISettings {
    fun rtcStrategyConfigs(): VolumeConfig?
}
