package com.bytedance.android.pi.settings

import com.bytedance.news.common.settings.api.annotation.ISettings

import app.settings.api.annotation.a

/**
 * The storageKey string is the same key the implementation reads and writes.
 */
@a(storageKey = "common_optimize_settings")
interface CommonOptimizeSettings : ISettings {

    /**
     * A stored 0 and a missing key read back the same.
     */
    val commonOptimizeConfig: Long    // 默认值 0

}
