/*
 * Wraps one card: an id, an optional BaseInfo payload, a style string, an optional
 * LynxNoticeCardInfo and a log string.
 */
package com.bytedance.android.pi.main.home.subpage.model

import androidx.annotation.Keep

import com.bytedance.android.pi.main.home.model.BaseInfo

/**
 * 卡片数据结构
 */
@Keep
data class NotificationItem(
        var id: Long = 0,
        var data: BaseInfo? = null,//卡片内容
        var style: String = "",//卡片类型
        var lynxCard: LynxNoticeCardInfo? = null,
        var log: String = ""
) : BaseInfo() {
    companion object
}
