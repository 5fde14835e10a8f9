/*
 * Carries one item's display data (icon, title, subtitle, timestamp, unread flag and schema
 * string) as a BaseInfo parsed from JSON.
 */
package app.room.apply.info

import com.bytedance.android.pi.main.home.model.BaseInfo
import com.google.gson.annotations.SerializedName

data class GroupApplyInfo(
    @SerializedName("icon_url")
    var avatar: String,
    @SerializedName("title")
    var name: String,
    @SerializedName("subtitle")
    var content: String?,
    @SerializedName("timestamp")
    var time: Long,
    @SerializedName("unread")
    var unread: Boolean,
    @SerializedName("schema")
    var scheme: String,
) : BaseInfo() {

    /**
     * Fills every field with an empty string, zero time or false.
     */
    constructor() : this("", "", "", 0L, false, "")
}
