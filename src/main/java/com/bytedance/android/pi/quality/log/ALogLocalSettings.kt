package com.bytedance.android.pi.quality.log

import com.bytedance.news.common.settings.api.annotation.ILocalSettings

import app.settings.api.annotation.SettingsBinding

/**
 * On-device settings of the ALog writer, stored under alog_local_settings.
 */
@SettingsBinding(storageKey = "alog_local_settings")
interface ALogLocalSettings : ILocalSettings
