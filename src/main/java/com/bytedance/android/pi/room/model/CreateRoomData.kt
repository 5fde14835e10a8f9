package com.bytedance.android.pi.room.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Body of the create-room request; RoomService.createRoom sends it as JSON through Gson, so the
 * serialized names are the request keys.
 *
 * @param roomName 房间名
 * @param templateId 房间模板 ID，0 为默认
 * @param headIcon 房间头像 URI
 * @param iconWidth 头像宽（px）
 * @param iconHeight 头像高（px）
 * @param roomType 房间类型（2 私密群，3 公开群）
 * @param uids 受邀用户
 * @param presetRank 预设排序
 */
@Keep
data class CreateRoomData(
    @SerializedName("name") val roomName: String,
    @SerializedName("template_id") val templateId: Long = 0L,
    @SerializedName("avatar_url") val headIcon: String = "",
    @SerializedName("avatar_width") val iconWidth: Int = 400,
    @SerializedName("avatar_height") val iconHeight: Int = 400,
    @SerializedName("category") val roomType: Int = 3,
    @SerializedName("invite_user_ids") val uids: List<Long> = emptyList(),
    @SerializedName("preset_rank") val presetRank: Int = 0
)
