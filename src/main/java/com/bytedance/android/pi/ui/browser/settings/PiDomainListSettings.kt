/*
 * Declares the one domain-list strategy getter of a settings binding, which returns null when
 * nothing is stored.
 */
package com.bytedance.android.pi.ui.browser.settings

import com.bytedance.news.common.settings.api.annotation.ISettings

import app.domain.config.DomainListStrategyConverter
import app.settings.api.annotation.SettingsBinding

@SettingsBinding(storageKey = "pi_domain_list_settings")
interface PiDomainListSettings : ISettings {
    fun piDomainListConfigs(): DomainListStrategyConverter?
}
