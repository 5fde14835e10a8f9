/*
 * Holds one theme resource that Gson reads from JSON, and marks it Serializable so the whole
 * object, nested values included, can be written out.
 */
package com.bytedance.android.pi.party.bean.launchParty

import androidx.annotation.Keep
import com.bytedance.android.pi.party.bean.CoverInfo
import com.bytedance.android.pi.party.bean.DouyinLiveInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class ThemeReasource(
     @SerializedName("compass_media_info")
     val compassMediaInfo: CompassMediaInfoTheme,
     @SerializedName("cover_url")
     val coverUrl: String,
     val description: String,
     @SerializedName("douyin_live_info")
     val douyinLiveInfo: DouyinLiveInfo,
     val name: String,
     val play_tips: String,
     val resource_id:Long,
     val resource_source: Int,
     val resource_status: Int,
     @SerializedName("resource_type")
     val resourceType: Int,
     @SerializedName("cover_info")
     val coverInfo: CoverInfo?

) : Serializable
