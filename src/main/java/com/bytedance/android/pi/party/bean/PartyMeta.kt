/*
 * Describes a party's metadata as read from JSON, with each field bound to its JSON key. It
 * carries the pending-review copies of the name, cover and description alongside the live ones.
 * The integer codes in status and vStatus stay raw. partyStatus() and visibleStatus() turn them
 * into ResourceStatus and VisibilityStatus values on every call, so changing either field changes
 * what they return.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import app.party.bean2.ResourceStatus
import app.party.bean2.VisibilityStatus
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class PartyMeta(
        // 类别
        @SerializedName("category")
        var category: Int,

        // 封面
        @SerializedName("cover_url")
        var coverUrl: String,

        // 创建时间
        @SerializedName("create_time")
        var createTime: Long,

        // 开始时间
        @SerializedName("start_time")
        var startTime: Long,

        // 结束时间
        @SerializedName("end_time")
        var endTime: Long,

        // 创建人
        @SerializedName("creator")
        var creator: Creator,

        // 自定义链接
        @SerializedName("custom_url")
        var customUrl: String,

        // 聚会描述
        @SerializedName("description")
        var description: String,

        // 聚会 id
        @SerializedName("id")
        var id: String,

        // 聚会 id（字符串形式）
        @SerializedName("id_str")
        var idStr: String,

        // 名字
        @SerializedName("name")
        var name: String,

        @SerializedName("p_status")
        var pStatus: Int,

        // 资源信息
        @SerializedName("resource_info")
        var resourceInfo: ResourceInfo,

        // 聚会状态，见 partyStatus()
        @SerializedName("status")
        var status: Int,

        // 可见状态，见 visibleStatus()
        @SerializedName("v_status")
        var vStatus: Int,

        // 是否是全天聚会
        @SerializedName("is_whole_day_activity") var isWholeDayParty: Boolean = false,

        //聚会封面信息
        @SerializedName("cover_image_info")
        val coverImageInfo: CoverImageInfo,

        @SerializedName("origin_cover_image_info")
        val originCoverImageInfo: CoverImageInfo,

        // 审核状态
        @SerializedName("audit_status")
        var auditStatus: Int,

        // 审核中的活动名称
        @SerializedName("auditing_name")
        val auditingName: String,

        // 审核中的封面信息
        @SerializedName("auditing_cover_image_info")
        val auditingCoverImageInfo: CoverImageInfo,

        // 审核中的活动描述
        @SerializedName("auditing_description")
        val auditingDescription: String,

) : Serializable {
    // Compares status against each constant's status code in the order listed, so if two constants
    // shared a code the earlier one would win. Any code matching none of the four checked
    // constants falls to OFF_SHELF instead of throwing.
    fun partyStatus(): ResourceStatus = when (status) {
        ResourceStatus.TODO.status -> ResourceStatus.TODO
        ResourceStatus.DOING.status -> ResourceStatus.DOING
        ResourceStatus.DONE.status -> ResourceStatus.DONE
        ResourceStatus.CANCEL.status -> ResourceStatus.CANCEL
        else -> ResourceStatus.OFF_SHELF
    }

    // Works like partyStatus() but on vStatus, with UNKNOWN as the fallback. A code outside the
    // six checked constants gives the same result as the UNKNOWN constant's own code, so callers
    // cannot tell the two apart.
    fun visibleStatus(): VisibilityStatus = when (vStatus) {
        VisibilityStatus.UNKNOWN.status -> VisibilityStatus.UNKNOWN
        VisibilityStatus.DELETE.status -> VisibilityStatus.DELETE
        VisibilityStatus.SELF_VISIBLE.status -> VisibilityStatus.SELF_VISIBLE
        VisibilityStatus.DETAIL_VISIBLE.status -> VisibilityStatus.DETAIL_VISIBLE
        VisibilityStatus.SMALL_VISIBLE.status -> VisibilityStatus.SMALL_VISIBLE
        VisibilityStatus.ALL_VISIBLE.status -> VisibilityStatus.ALL_VISIBLE
        else -> VisibilityStatus.UNKNOWN
    }
}
