package com.bytedance.android.pi.room.model

/**
 * 创建房间埋点数据：CreateRoomSuccessJob 把它写成 pi_create_room_success 事件。
 *
 * @param inviteFriendsInNum 邀请的站内好友数
 * @param inviteFriendsOutNum 邀请的站外好友数
 * @param roomId 新房间 ID
 * @param roomOwnerId 房主 ID
 * @param roomType 房间类型（2 私密群，3 公开群）
 * @param roomName 房间名
 * @param isActivityOn 是否同时开启了活动
 * @param activityId 活动 ID，仅在 isActivityOn 时上报
 */
data class CreateRoomLogData(
    val inviteFriendsInNum: Int,
    val inviteFriendsOutNum: Int,
    val roomId: Long,
    val roomOwnerId: Long,
    val roomType: Int,
    val roomName: String?,
    val isActivityOn: Boolean = false,
    val activityId: Long = 0L
)
