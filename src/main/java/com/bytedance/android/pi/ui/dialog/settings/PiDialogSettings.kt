/*
 * Declares the dialog strategy getter of a settings binding; it returns null when nothing is
 * stored or parsing fails to yield a value.
 */
package com.bytedance.android.pi.ui.dialog.settings

import com.bytedance.news.common.settings.api.annotation.ISettings

import app.dialog.strategy.StrategyConverter
import app.settings.api.annotation.SettingsBinding

@SettingsBinding(storageKey = "pi_domain_list_settings")
interface PiDialogSettings : ISettings {
    fun piDialogConfigs(): StrategyConverter?
}
