/*
 * Wraps a NotificationBannerInfo under the JSON key "bubble" for Gson deserialization.
 */
package com.bytedance.android.pi.push.innerpush.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class Bubble(@SerializedName("bubble") var bubble: NotificationBannerInfo): Serializable
