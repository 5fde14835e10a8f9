/*
 * Reply model that pairs base_resp with RoomInfo entries keyed by Long.
 */
package com.bytedance.android.pi.im.model.response

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.bytedance.android.pi.room.model.RoomInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson parses each string key of data into a Long, so {"data":{"42":{...}}} gives the key 42L.
 */
@Keep
data class GetPrivateRoomInfoResponse(
    @SerializedName("base_resp")
    var baseResp: BaseResp? = null,
    @SerializedName("data")
    var roomMap: Map<Long, RoomInfo> = mapOf()
) : Serializable
