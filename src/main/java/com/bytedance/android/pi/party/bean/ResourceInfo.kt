/*
 * Describes one resource parsed from JSON by Gson, each @SerializedName mapping a snake_case key
 * onto a property; Serializable so it can travel as one object.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only compassMediaInfo must be given; otherwise strings default to empty, the three Int codes to
 * -1 and other references to null, while description, name and logPb match keys by property name.
 */
@Keep
data class ResourceInfo(
    @SerializedName("compass_media_info")
    val compassMediaInfo: CompassMediaInfo,
    @SerializedName("xigua_medium_video_info")
    val xiguaMediumVideoInfo: XiguaMediumVideoInfo? = null,
    @SerializedName("byte_music_info")
    val byteMusicInfo: ByteMusicInfo? = null,
    @SerializedName("play_info_list")
    val playInfoList: List<PlayInfo>? = null,
    @SerializedName("cover_url")
    val coverUrl: String = "",
    val description: String = "",
    @SerializedName("douyin_live_info")
    val douyinLiveInfo: DouyinLiveInfo? = null,
    val name: String = "",
    @SerializedName("resource_id")
    val resourceId: String = "",
    @SerializedName("resource_source")
    val resourceSource: Int = -1,
    @SerializedName("resource_type")
    val resourceType: Int = -1,
    @SerializedName("resource_status")
    val resourceStatus: Int = -1,
    @SerializedName("cover_info")
    val coverInfo: CoverInfo? = null,
    @SerializedName("play_tips")
    val playTips :String = "",
    var logPb: LogPb? = null
) : Serializable
