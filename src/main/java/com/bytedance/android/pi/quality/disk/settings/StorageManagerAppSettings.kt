/*
 * Declares the settings contract bound to the "storage_manager_config" storage key, which exposes
 * that config as a nullable JSONObject.
 */
package com.bytedance.android.pi.quality.disk.settings

import com.bytedance.news.common.settings.api.annotation.ISettings

import app.settings.api.annotation.SettingsBinding

import org.json.JSONObject

@SettingsBinding(storageKey = "storage_manager_config")
interface StorageManagerAppSettings : ISettings {
    fun getStorageManagerConfigObj(): JSONObject?
}
