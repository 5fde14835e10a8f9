/*
 * Declares a settings interface bound to storage key "pi_common_product_settings" whose single
 * method returns an AboutPageConfig or null.
 */
package com.bytedance.android.pi.settings.strategy

import com.bytedance.news.common.settings.api.annotation.ISettings

import app.config.store.AboutPageConfig
import app.settings.api.annotation.SettingsBinding

@SettingsBinding(storageKey = "pi_common_product_settings")
interface PiCommonProductSettings : ISettings {

    fun commonProductConfigs(): AboutPageConfig?
}
