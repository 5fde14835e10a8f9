/*
 * Gson-mapped wrapper holding one SettingsInfo under the "setting_info" JSON key; it is
 * Serializable and marked @Keep.
 */
package com.bytedance.android.pi.profile.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class SettingsInfoWrapper(@SerializedName("setting_info") val settingsInfo: SettingsInfo) : Serializable
