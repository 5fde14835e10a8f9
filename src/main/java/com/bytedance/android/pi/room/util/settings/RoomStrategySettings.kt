/*
 * Declares the single settings accessor bound to the "pi_room_strategy_settings" storage key.
 */
package com.bytedance.android.pi.room.util.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import app.settings.api.annotation.SettingsBinding
import room.guide.RoomGuideConfig

@SettingsBinding(storageKey = "pi_room_strategy_settings")
interface RoomStrategySettings : ISettings {

    fun roomStrategyConfigs(): RoomGuideConfig
}
