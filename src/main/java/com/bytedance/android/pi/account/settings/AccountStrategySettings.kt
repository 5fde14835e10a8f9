/*
 * Declares the settings contract bound to the pi_account_strategy_settings storage key, with the
 * account strategy configuration read as a FriendListConfig.
 */
package com.bytedance.android.pi.account.settings

import friends.config.FriendListConfig
import app.settings.api.annotation.SettingsBinding
import com.bytedance.news.common.settings.api.annotation.ISettings

@SettingsBinding(storageKey = "pi_account_strategy_settings")
interface AccountStrategySettings : ISettings {

    fun accountStrategyConfigs(): FriendListConfig
}
