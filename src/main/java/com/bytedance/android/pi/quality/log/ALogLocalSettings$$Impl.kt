package com.bytedance.android.pi.quality.log

import app.settings.api.SettingsEditor

/**
 * Holds the storage the locator opened for [ALogLocalSettings].
 */
class `ALogLocalSettings$$Impl`(private val mStorage: SettingsEditor?) : ALogLocalSettings
