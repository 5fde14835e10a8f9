/*
 * Holds a system notification as a BaseInfo subtype. Its SerializedName keys match the data JSON
 * keys that parse reads, and content carries the text with its link spans.
 */
package com.bytedance.android.pi.main.home.subpage.model

import androidx.annotation.Keep
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.google.gson.annotations.SerializedName

@Keep
data class SystemNoticeInfo(
    @SerializedName("icon_url")
    var icon: String = "",
    @SerializedName("title")
    var title: String = "",
    @SerializedName("timestamp")
    var time: Long = 0,
    @SerializedName("content")
    var content: TextContent?,
    @SerializedName("unread")
    var isUnread: Boolean
) : BaseInfo() {
    companion object
}
