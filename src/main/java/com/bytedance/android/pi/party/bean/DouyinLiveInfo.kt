/*
 * Carries the JSON field live_begin_timestamp as a Long, which Gson reads into liveBeginTimestamp,
 * and the object can be passed on as Serializable.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class DouyinLiveInfo(
    @SerializedName("live_begin_timestamp")
    val liveBeginTimestamp: Long,
) : Serializable
