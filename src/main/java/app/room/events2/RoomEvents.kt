/*
 * Builds analytics parameters for entering and leaving a room and for starting and ending an
 * in-room activity, and sends them with AppLogNewUtils.onEventV3. Each report first gets the room
 * info through getValidRoomInfo, then fills in page and location fields, then merges the room
 * fields from toEventJson, which starts from toBasicEventJson. An activity counts as running when
 * currentActivityId is nonzero and currentActivityState is 20, and that same check appears in
 * several methods. The object keeps no state of its own, so everything comes from the session and
 * the page arguments.
 */
package app.room.events2

import app.friend.relation.RelationManager
import app.hybrid.monitor.util.CommonUtils
import app.room.data.RoomSessionManager.RoomSession
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.util.AppLocation
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

object RoomEvents {
    /** 带活动 */
    suspend fun toEventJson(info: RoomInfo, withActivity: Boolean): JSONObject {
        return toBasicEventJson(info, withActivity).apply {
            // If the session is not a RoomSession, the JSON from toBasicEventJson is returned as
            // is, and toBasicEventJson itself returns an empty object in that case.
            val session = info.session as? RoomSession ?: return@apply

            session.roomSessionKey?.let {
                put("pi_enter_room_id", it)
            }
            put("pi_conversation_id", info.imRoomId)
            put(
                "pi_original_id",
                session.enterRoomParam.run {
                    // -1 marks an unset id, so the first id that is set wins in the order roomId,
                    // imId, uid. For example, roomId -1 and imId 42 give 42, and uid is used only
                    // when both are -1.
                    if (roomId != -1L) {
                        roomId
                    } else if (imId != -1L) {
                        imId
                    } else {
                        uid
                    }
                }
            )
            put("pi_room_owner_id", info.metaInfo.owner.uid)
            put("pi_room_name", info.metaInfo.name)
            put("pi_room_user_num", info.userCount.onlineUsers)
        }
    }

    suspend fun collectActivityStopEventJson(
        session: RoomSession,
        activityId: Long,
        currentPage: String,
        lastPageLocation: AppLocation,
        duration: Long
    ): JSONObject {
        // An invalid or missing room info gives an empty JSON object, not null.
        val info = getValidRoomInfo(session) ?: return JSONObject()

        // 20: 活动进行中
        val method = if (
            info.metaInfo.currentActivityId != 0L &&
            info.metaInfo.currentActivityState == 20 &&
            info.metaInfo.currentActivityId == activityId
        ) {
            "user_leave"
        } else {
            "activity_end"
        }
        val eventJson = JSONObject()
        eventJson.put("pi_current_position", "default")
        eventJson.put("pi_current_page", currentPage)
        eventJson.put("pi_from_page", lastPageLocation.page)
        eventJson.put("pi_from_position", lastPageLocation.position)
        eventJson.put("pi_room_show_type", currentPage)
        // The activity fields are left out here, because this event sets pi_activity_id itself
        // from the argument.
        CommonUtils.mergeJson(eventJson, toEventJson(info, false))
        eventJson.put("pi_activity_id", activityId)
        // The method is "user_leave" only when the room's running activity is the one being
        // stopped; otherwise it is "activity_end". For example, currentActivityId 7 in state 20
        // with activityId 7 gives user_leave, while activityId 8 or state 30 gives activity_end.
        eventJson.put("pi_activity_end_method", method)
        eventJson.put("pi_enter_activity_duration", duration)
        return eventJson
    }

    /** @param duration 用户在房间停留的时长 */
    suspend fun collectExitRoomEvenJson(
        session: RoomSession,
        currentPage: String,
        lastPageLocation: AppLocation,
        duration: Long
    ): JSONObject {
        val info = getValidRoomInfo(session) ?: return JSONObject()

        val eventParams = JSONObject()
        eventParams.put("pi_current_position", "default")
        eventParams.put("pi_current_page", currentPage)
        eventParams.put("pi_from_page", lastPageLocation.page)
        eventParams.put("pi_from_position", lastPageLocation.position)
        eventParams.put("pi_enter_room_method", "active")
        eventParams.put("pi_stay_room_duration", duration)
        eventParams.put("pi_room_show_type", currentPage)

        // The result is 1 when an activity is running in the room at exit and 0 otherwise. The
        // same value also lands in pi_activity_is_on through the merge below.
        eventParams.put(
            "pi_is_subscribed_activity",
            if (
                info.metaInfo.currentActivityId != 0L &&
                info.metaInfo.currentActivityState == 20
            ) {
                1
            } else {
                0
            }
        )

        // withActivity is true here, so pi_activity_is_on, and pi_activity_id when an activity is
        // running, come from the room's current state.
        CommonUtils.mergeJson(eventParams, toEventJson(info, true))
        return eventParams
    }

    /** 有异常的info返回null */
    fun getValidRoomInfo(session: RoomSession): RoomInfo? {
        // Returns null both when the session has no room info and when its errorCode is anything
        // other than 0.
        return session.roomInfo?.takeIf { it.errorCode == 0 }
    }

    /** 基本 */
    suspend fun toBasicEventJson(info: RoomInfo, withActivity: Boolean): JSONObject {
        return JSONObject().apply {
            val session = info.session as? RoomSession ?: return@apply
            put("pi_room_id", info.metaInfo.roomId)
            put(
                "pi_room_type",
                when (info.metaInfo.roomType) {
                    // Only types 2 and 3 map directly; every other type is labelled by looking up
                    // the friendship relation.
                    2 -> { // 私密房
                        "private_group"
                    }
                    3 -> { // 公开房
                        "public_group"
                    }
                    else -> {
                        // 此处获取用户与房主的亲密关系
                        val userInfo = RelationManager.getUserInfo(session.preemptTimestamp)
                        // A friendship value of 2 gives "private_friends"; any other value gives
                        // "private_stranger".
                        if (userInfo.friendship == 2) {
                            "private_friends"
                        } else {
                            "private_stranger"
                        }
                    }
                }
            )

            // When withActivity is false, the result holds only pi_room_id and pi_room_type.
            if (!withActivity) return@apply

            if (
                info.metaInfo.currentActivityId != 0L &&
                info.metaInfo.currentActivityState == 20
            ) {
                // 该房间有活动且在游玩
                put("pi_activity_is_on", 1)
                put("pi_activity_id", info.metaInfo.currentActivityId)
            } else {
                put("pi_activity_is_on", 0)
            }
        }
    }

    /** 用户进入房间 上报 */
    suspend fun reportEnterRoom(
        session: RoomSession,
        currentPage: String,
        lastPageLocation: AppLocation,
    ) {
        // Nothing is reported when the room info is missing or carries an error.
        val info = getValidRoomInfo(session) ?: return

        val paramsData = JSONObject()
        paramsData.put("pi_current_position", "default")
        paramsData.put("pi_current_page", currentPage)
        paramsData.put("pi_from_page", lastPageLocation.page)
        paramsData.put("pi_from_position", lastPageLocation.position)
        paramsData.put("pi_enter_room_method", "active")
        paramsData.put("pi_room_show_type", currentPage)
        paramsData.put(
            "pi_is_subscribed_activity",
            if (
                info.metaInfo.currentActivityId != 0L &&
                info.metaInfo.currentActivityState == 20
            ) 1 else 0
        )

        CommonUtils.mergeJson(paramsData, toEventJson(info, true))
        // This is put after the merge and is 1 when the session's intro is not empty.
        paramsData.put("pi_has_group_intro", if (session.sessionCallbacks.getIntro().isNotEmpty()) 1 else 0)
        AppLogNewUtils.onEventV3("pi_enter_room_request_success", paramsData)
    }

    /** 房内活动开始 上报 */
    suspend fun reportActivityStarted(
        session: RoomSession,
        activityId: Long,
        currentPage: String,
        lastPageLocation: AppLocation,
    ) {
        // As with entering, an invalid room info skips the event entirely.
        val info = getValidRoomInfo(session) ?: return
        val params = JSONObject()
        params.put("pi_current_position", "default")
        params.put("pi_current_page", currentPage)
        params.put("pi_from_page", lastPageLocation.page)
        params.put("pi_from_position", lastPageLocation.position)
        params.put("pi_room_show_type", currentPage)
        CommonUtils.mergeJson(params, toEventJson(info, false))
        params.put("pi_activity_id", activityId)
        AppLogNewUtils.onEventV3("pi_activity_start", params)
    }

    /** 房内活动结束 上报 */
    suspend fun reportActivityStopped(
        session: RoomSession,
        activityId: Long,
        currentPage: String,
        lastPageLocation: AppLocation,
        duration: Long,
    ) {
        // Unlike start and enter, the event is sent even when the room info is invalid, and in
        // that case it carries an empty JSON.
        val params = collectActivityStopEventJson(session, activityId, currentPage, lastPageLocation, duration)
        AppLogNewUtils.onEventV3("pi_activity_end", params)
    }

    /** 用户退出房间 上报 */
    suspend fun reportExitRoom(
        session: RoomSession,
        currentPage: String,
        lastPageLocation: AppLocation,
        duration: Long,
    ) {
        // The duration given here ends up as pi_stay_room_duration. If the room info is invalid,
        // the event is sent with an empty JSON.
        val params = collectExitRoomEvenJson(session, currentPage, lastPageLocation, duration)
        AppLogNewUtils.onEventV3("pi_leave_room", params)
    }
}
