/*
 * Builds analytics events about party creation and activity sources, and sends each one both to a
 * debug log and to AppLogNewUtils.onEventV3. Each event starts from PageInfoHolder's page JSON and
 * then adds its own fields. Optional request ids are left out when they are null or empty. Show
 * events are deduplicated per tab and position through positionsByTab. That map lives as long as
 * this object, and nothing in the object removes its entries.
 */
package app.party.monitor

import android.text.TextUtils

import com.bytedance.android.pi.log.PiLog
import com.ss.android.common.lib.AppLogNewUtils

import app.hybrid.monitor.util.CommonUtils
import app.ui.base.PageInfoHolder

/**
 * 派对相关埋点上报
 */
object PartyMonitor {

    // 每个tab已上报过展示的位置，避免重复上报
    internal val positionsByTab: MutableMap<String, MutableSet<String>> = HashMap()
    val sourcesByTab: MutableMap<String, MutableSet<String>> = HashMap()


    /**
     * 取出key对应的集合，不存在时新建一个（不会放入map）
     */
    fun getOrCreateSet(map: MutableMap<String, MutableSet<String>>, key: String): MutableSet<String> {
        // A new set is not put into the map here; a caller that changes a new set without writing
        // it back loses the change.
        val bucket: MutableSet<String> = if (map[key] == null) HashSet() else map[key]!!
        return bucket
    }

    /**
     * 创建派对成功
     */
    fun reportCreateActivitySuccess(
        activityId: String,
        sourceId: String,
        isRecommend: Int,
        requestId: String?,
        requestChannelId: String?,
        currentPosition: String?
    ) {
        val extra = PageInfoHolder.createEventJson(false)
        CommonUtils.putJsonValue(extra, "pi_activity_id", activityId)
        CommonUtils.putJsonValue(extra, "pi_activity_source_id", sourceId)
        CommonUtils.putJsonValue(extra, "pi_is_recommend", isRecommend)
        // TextUtils.isEmpty treats null and "" alike, so an absent position, request id or channel
        // id leaves its key out of the event rather than sending an empty value.
        if (!TextUtils.isEmpty(currentPosition)) {
            CommonUtils.putJsonValue(extra, "pi_current_position", currentPosition)
        }
        if (!TextUtils.isEmpty(requestId)) {
            CommonUtils.putJsonValue(extra, "pi_request_id", requestId)
        }
        if (!TextUtils.isEmpty(requestChannelId)) {
            CommonUtils.putJsonValue(extra, "pi_request_channel_id", requestChannelId)
        }
        PiLog.d("PartyMonitor", "pi_create_activity_success:$extra")
        AppLogNewUtils.onEventV3("pi_create_activity_success", extra)
    }


    /**
     * 页面活动来源点击量
     */
    fun reportActivitySourceClick(
        sourceId: String,
        isRecommend: String,
        requestId: String?,
        requestChannelId: String?
    ) {
        val extra = PageInfoHolder.createEventJson(false)
        CommonUtils.putJsonValue(extra, "pi_activity_source_id", sourceId)
        // Here isRecommend is a String, while the other two events pass an Int, so the same key
        // can carry different JSON types.
        CommonUtils.putJsonValue(extra, "pi_is_recommend", isRecommend)
        if (requestId != null && requestId.isNotEmpty()) {
            CommonUtils.putJsonValue(extra, "pi_request_id", requestId)
        }
        if (requestChannelId != null && requestChannelId.isNotEmpty()) {
            CommonUtils.putJsonValue(extra, "pi_request_channel_id", requestChannelId)
        }
        PiLog.d("PartyMonitor", "pi_activity_source_click:$extra")
        AppLogNewUtils.onEventV3("pi_activity_source_click", extra)
    }


    /**
     * 活动来源tab展示量，同一tab的同一位置只上报一次
     */
    fun reportActivitySourceShow(
        tabName: String,
        sourceId: String?,
        isRecommend: Int,
        requestId: String,
        requestChannelId: String,
        position: String
    ) {
        // 如果该位置已经上报过
        val showen = positionsByTab[tabName]
        // Example: the first call for tab "a" at position "3" sends the event and records "3". A
        // repeat for "a"/"3" returns here without reporting, while "b"/"3" is still sent because
        // each tab has its own set.
        if (showen != null) {
            if (showen.contains(position)) {
                return
            }
        }

        // 新增
        val positions = getOrCreateSet(positionsByTab, tabName)
        positions.add(position)
        // This write-back is needed because getOrCreateSet does not store a new set; without it,
        // no tab's first position would be remembered.
        positionsByTab[tabName] = positions

        val extra = PageInfoHolder.createEventJson(false) // 当前所在页面
        CommonUtils.putJsonValue(extra, "pi_activity_source_id", sourceId)
        CommonUtils.putJsonValue(extra, "pi_is_recommend", isRecommend)
        if (requestId.isNotEmpty()) {
            CommonUtils.putJsonValue(extra, "pi_request_id", requestId)
        }
        if (requestChannelId.isNotEmpty()) {
            CommonUtils.putJsonValue(extra, "pi_request_channel_id", requestChannelId)
        }
        PiLog.d("PartyMonitor", "pi_activity_source_show:$extra")
        AppLogNewUtils.onEventV3("pi_activity_source_show", extra)
    }
}
