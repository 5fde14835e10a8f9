/*
 * Declares a settings interface bound to storage key "common_optimize_settings" that exposes one
 * Long, commonOptimizeConfig.
 */
package com.bytedance.android.pi.settings

import com.bytedance.news.common.settings.api.annotation.ISettings

import app.settings.api.annotation.SettingsBinding

@SettingsBinding(storageKey = "common_optimize_settings")
interface CommonOptimizeSettings : ISettings {

    val commonOptimizeConfig: Long    // 默认值 0

}
