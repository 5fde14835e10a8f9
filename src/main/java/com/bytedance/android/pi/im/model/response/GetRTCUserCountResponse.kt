/*
 * Reads rtc_user_counts into an Int, with no default and no base_resp.
 */
package com.bytedance.android.pi.im.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GetRTCUserCountResponse(
    @SerializedName("rtc_user_counts")
    var rtcUserCount: Int
)
