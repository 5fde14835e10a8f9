/*
 * Gson model of a room list response, holding RoomInfo values keyed by Long id plus a BaseResp.
 */
package com.bytedance.android.pi.main.home.model

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.bytedance.android.pi.room.model.RoomInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Unlike its sibling models, this class does not extend BaseInfo, and roomInfos defaults to an
 * empty map.
 */
@Keep
data class RoomListInfo(
  @SerializedName("room_infos")
  var roomInfos: Map<Long, RoomInfo> = emptyMap(),
  @SerializedName("base_resp")
  var baseResp: BaseResp
): Serializable
