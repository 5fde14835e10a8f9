/*
 * Friend request notice entity extending BaseInfo; its defaults are userId -1, time 0, applyStatus
 * 0 and unread false.
 */
package com.bytedance.android.pi.main.home.subpage.model

import androidx.annotation.Keep
import com.bytedance.android.pi.main.home.model.BaseInfo

/**
 * 好友申请通知消息实体
 */
@Keep
data class FriendApplyInfo(
    var userId: Long = -1,
    var avatar: String = "",
    var name: String = "",
    var content: String? = "",
    var time: Long = 0,
    //好友申请状态
    var applyStatus: Int = 0,
    var unread: Boolean = false,
) : BaseInfo() {
    companion object {}
}
