/*
 * Declares the settings binding stored under pi_version_upgrade, exposing its value as a nullable
 * JSON object.
 */
package com.bytedance.android.pi.main.settings

import app.settings.api.annotation.SettingsBinding
import com.bytedance.news.common.settings.api.annotation.ISettings
import org.json.JSONObject

@SettingsBinding(storageKey = "pi_version_upgrade")
interface AppUpgradeSettings : ISettings {
    fun getAppUpgradeObj(): JSONObject?
}
