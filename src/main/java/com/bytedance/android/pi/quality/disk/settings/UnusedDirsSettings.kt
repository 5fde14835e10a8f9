/*
 * Declares the settings contract bound to the "unused_dirs_settings" storage key, which exposes it
 * as a nullable JSONObject.
 */
package com.bytedance.android.pi.quality.disk.settings

import com.bytedance.news.common.settings.api.annotation.ISettings

import app.settings.api.annotation.SettingsBinding

import org.json.JSONObject

@SettingsBinding(storageKey = "unused_dirs_settings")
interface UnusedDirsSettings : ISettings {
    fun getUnusedDirsObj(): JSONObject?
}
