package com.bytedance.android.pi.main.browser.bridge.module.utils.forresult

import android.content.Intent

/**
 * One activity result as the bridge's startActivityForResult helpers hand it on: the returned
 * intent (null when the activity set none), the request code and the result code.
 */
data class ActivityBackWrapper(
    val intent: Intent?,
    val requestCode: Int,
    val resultCode: Int
)
