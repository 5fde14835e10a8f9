package com.bytedance.privacy.proxy.api

import android.os.Bundle

/**
 * Looks up one device identifier by its type name ("IMEI", "OAID", "ANDROID_ID", ...). The bundle
 * carries optional query parameters such as the SIM slot; null means the value is unknown or not
 * allowed.
 */
interface IDeviceInfoGetter {
    fun getStringValue(type: String, data: Bundle?): String?
}
