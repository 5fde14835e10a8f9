/*
 * Builds one JSON event for a step of joining an RTC room, adding the current time and the member
 * count from RtcMemberList. It sends the event both to the analytics event API and to IMLog.
 */
package app.im.event

import com.ss.android.common.lib.AppLogNewUtils
import app.chat.data.RtcMemberList
import app.hybrid.monitor.util.CommonUtils
import org.json.JSONObject

/**
 * RTC 加入事件日志
 */
object RtcJoinLogger {
    /**
     * 记录加入事件
     *
     * @param seq 序号
     * @param seqName 序号名称
     * @param rtcRoomId RTC 房间id
     * @param extra 额外数据，其键值也会平铺写入事件参数
     */
    fun logJoinEvent(seq: Int, seqName: String, rtcRoomId: Long, extra: JSONObject) {
        val jsonObject = JSONObject()
        CommonUtils.putJsonValueSilently(jsonObject, "seq", seq)
        CommonUtils.putJsonValueSilently(jsonObject, "seq_name", seqName)
        CommonUtils.putJsonValueSilently(jsonObject, "rtc_room_id", rtcRoomId)
        CommonUtils.putJsonValueSilently(jsonObject, "extra_data", extra)
        CommonUtils.putJsonValueSilently(jsonObject, "time_ms", System.currentTimeMillis())
        CommonUtils.putJsonValueSilently(jsonObject, "rtc_member_count", RtcMemberList.members.size)
        // Keys of extra are written after the fixed fields, so a key named like seq is written
        // again with extra's value; an exception while copying is printed and the event is still
        // sent.
        try {
            val keys = extra.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                CommonUtils.putJsonValueSilently(jsonObject, key, extra.get(key))
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }

        AppLogNewUtils.onEventV3("pi_dev_rtc_join_room", jsonObject)
        IMLog.logInfo("RtcKeyPathLog", jsonObject.toString())
    }
}
