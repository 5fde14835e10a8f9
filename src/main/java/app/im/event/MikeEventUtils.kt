/*
 * Builds and sends microphone and platform-speaking analytics events for rooms. buildRoomParams is
 * the shared payload builder: it writes room and conversation ids, the optional RTC room id, user
 * and room type names and activity state into the caller's JSONObject before
 * AppLogNewUtils.onEventV3 is called. Session state lives in currentMikeData, currentAudioId and
 * currentDaisData. onAudioStart creates the room record once per room, onCloseMike adds elapsed
 * open time to it, and onDaisSpeakEnd sends nothing unless dais data and a non-empty audio id are
 * present.
 */
package app.im.event

import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.room.model.RoomInfo
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

object MikeEventUtils {

    /**
     * In this open-mike accounting, lastOpenMikeTimeMs of -1 means no open timestamp is recorded,
     * and openMikeDuration accumulates milliseconds of open time.
     */
    data class MikeRoomData(var roomId: Long, var startTimeMs: Long, var openMikeDuration: Long = 0, var lastOpenMikeTimeMs: Long = -1)

    data class MikeDaisData(var rtcRoomId: Long, var startTimeMs: Long, var openMikeDuration: Long = 0, var lastOpenMikeTimeMs: Long = -1)

    /**
     * Stays null until onAudioStart records a room; onCloseMike does nothing while it is null.
     */
    var currentMikeData: MikeRoomData? = null
    /**
     * Starts empty, so onDaisSpeakEnd skips until a non-empty id is assigned.
     */
    var currentAudioId: String? = ""
    var currentDaisData: MikeDaisData? = null

    /**
     * Mutates and returns the same json. The default rtcRoomId of -1 leaves out pi_rtc_room_id.
     * For roomType 1 the user type comes from friendship, where 2 gives "friend" and anything
     * else, including null, gives "stranger".
     */
    fun buildRoomParams(json: JSONObject, info: RoomInfo, rtcRoomId: Long = -1, withUserType: Boolean = true): JSONObject {
        json.put("pi_room_id", info.metaInfo.roomId)
        json.put("pi_conversation_short_id", info.imRoomId)
        if (rtcRoomId != -1L) {
            json.put("pi_rtc_room_id", rtcRoomId)
        }
        if (withUserType) {
            val type = if (info.metaInfo.roomType == 1) {
                val frienship = info.otherUserINfo?.userInfo?.friendship
                if (frienship == 2) "friend" else "stranger"
            } else getMemberTypeName(info.myMemberType)
            json.put("pi_user_type", type)
        }
        json.put(
                "pi_room_type",
                when (info.metaInfo.roomType) {
                    3 -> "public_group"
                    2 -> "private_group"
                    // Private rooms are split by friendship: 0 or 1 gives stranger, 2 gives
                    // friends, and null or any other value gives unknown.
                    1 -> when (info.otherUserINfo?.userInfo?.friendship) {
                        0, 1 -> "private_stranger"
                        2 -> "private_friends"
                        else -> "unknown"
                    }

                    else -> "unknown"
                },
        )
        // 20: an activity is running in the room
        if (info.metaInfo.currentActivityState == 20) {
            json.put("pi_is_activity_on", 1)
            json.put("pi_activity_id", info.metaInfo.currentActivityId)
        } else {
            json.put("pi_is_activity_on", 0)
        }
        return json
    }

    fun getMemberTypeName(type: Int): String {
        return when (type) {
            1 -> "onlooker"
            2 -> "room_user"
            3 -> "room_manager"
            4 -> "room_owner"
            else -> "unknown"
        }
    }

    /**
     * 开麦事件
     */
    fun onAudioStart(info: RoomInfo?, rtcRoomId: Long) {
        if (info == null || rtcRoomId < 0) {
            IMLog.logDebug("IMMikeEventUtils", "audioStart roomInfo is null or $rtcRoomId")
            return
        }
        // A repeated start in the same room keeps the existing record and sends no event. A
        // different room replaces the record, which resets its durations.
        if (currentMikeData != null && currentMikeData!!.roomId == info.metaInfo.roomId) {
            return
        }
        currentMikeData = MikeRoomData(info.metaInfo.roomId, System.currentTimeMillis())
        val obj = JSONObject()
        buildRoomParams(obj, info, rtcRoomId)
        AppLogNewUtils.onEventV3("pi_audio_start", obj)
        IMLog.logDebug("IMMikeEventUtils", "audioStart_ $obj")
    }

    fun onCloseMike(info: RoomInfo) {
        val current = currentMikeData ?: return
        // Time is counted only when an open timestamp is set. For example, opening at 10000 ms and
        // closing at 13500 ms adds 3500 ms. Resetting to -1 stops a second close from adding the
        // same span again.
        if (current.roomId == info.metaInfo.roomId && current.lastOpenMikeTimeMs > 0) {
            current.openMikeDuration += System.currentTimeMillis() - current.lastOpenMikeTimeMs
            current.lastOpenMikeTimeMs = -1
            IMLog.logDebug("IMMikeEventUtils", "closeMike_ $current")
        } else {
            IMLog.logDebug("IMMikeEventUtils", "closeMike ${info.metaInfo.roomId} ${current.roomId}")
        }
    }

    fun onDaisSpeakEnd(roomInfo: RoomInfo, rtcRoomId: Long) {
        if (rtcRoomId < 0 || currentDaisData == null || currentAudioId.isNullOrEmpty()) {
            IMLog.logDebug("IMMikeEventUtils", "rtcRoomId < 0 $rtcRoomId")
            return
        }
        val obj = JSONObject()
        buildRoomParams(obj, roomInfo, rtcRoomId)
        CommonUtils.putJsonValueSilently(obj, "pi_user_id", CommonUtils.getAccountLongValue())
        CommonUtils.putJsonValueSilently(obj, "pi_audio_id", currentAudioId)
        // pi_audio_duration is wall time since the dais record started, while
        // pi_audio_duration_real is the accumulated open-mike time.
        CommonUtils.putJsonValueSilently(obj, "pi_audio_duration", System.currentTimeMillis() - currentDaisData!!.startTimeMs)
        CommonUtils.putJsonValueSilently(obj, "pi_audio_duration_real", currentDaisData!!.openMikeDuration)
        AppLogNewUtils.onEventV3("pi_platform_speak_end", obj)
        IMLog.logDebug("IMMikeEventUtils", "daisSpeakEnd $obj")
    }

    fun onDaisKickOut(roomInfo: RoomInfo, rtcRoomId: Long) {
        // Unlike onDaisSpeakEnd, this needs no dais session state, only a non-negative RTC room
        // id.
        if (rtcRoomId < 0) {
            IMLog.logDebug("IMMikeEventUtils", "rtcRoomId < 0 $rtcRoomId")
            return
        }
        val obj = JSONObject()
        buildRoomParams(obj, roomInfo, rtcRoomId)
        AppLogNewUtils.onEventV3("pi_platform_room_kickout", obj)
        IMLog.logDebug("IMMikeEventUtils", "daisKickOut $obj")
    }

}
