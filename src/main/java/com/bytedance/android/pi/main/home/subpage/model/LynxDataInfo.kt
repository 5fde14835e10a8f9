/*
 * Mutable BaseInfo data class holding one card's text, icon, link, status, timestamp, unread flag
 * and id.
 */
package com.bytedance.android.pi.main.home.subpage.model

import androidx.annotation.Keep

import com.bytedance.android.pi.main.home.model.BaseInfo

/**
 * Every property has a default, so the class can also be built with no arguments.
 */
@Keep
data class LynxDataInfo(
        var title: String = "",
        var subtitle: String = "", //显示
        var icon_url: String = "", //头像
        var schema: String = "", //跳转
        var activity_status: Int = 0, // 卡片状态
        var timestamp: Long = 0,  //时间戳
        var unread: Boolean = false, //卡片未读
        var id: String = "0", //ID
        var log_pb: String = ""
) : BaseInfo() {
    companion object
}
