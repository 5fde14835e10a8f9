/*
 * Declares the settings contract for storage key pi_unity_resource_version, exposing its value as
 * a nullable JsonStringConfig.
 */
package com.bytedance.android.pi.settings.strategy

import app.config.store.JsonStringConfig
import app.settings.api.annotation.SettingsBinding
import com.bytedance.news.common.settings.api.annotation.ISettings

@SettingsBinding(storageKey = "pi_unity_resource_version")
interface PiUnityResourceVersion: ISettings {


    fun unityResourceVersion(): JsonStringConfig?
}
