/*
 * Tracks the steps of entering a room and reports them. Room login, peer-info fetch and scene
 * switch each leave timestamps; the success times are set from outside, and failures go through
 * the mark methods. fillExtras turns these timestamps into durations from baseMillis and adds room
 * details. A report fires on each scene-switch mark and on the first login or peer-info failure,
 * so fillExtras can run several times with partial data.
 */
package app.room.events2

import android.os.SystemClock
import app.cache.CommonSpStore
import app.room.data.RoomSessionManager
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.room.room.data.EnterRoomParam
import game.viewmodel.tasks.UnityInitEvent
import org.json.JSONObject

/**
 * Reports under a fixed event name with startMillis as the base time, and keeps enterRoomParam to
 * serialize into every report.
 */
class EnterRoomEvent(
    startMillis: Long,
    val enterRoomParam: EnterRoomParam
) : UnityInitEvent("pi_dev_enter_room", startMillis) {
    var roomInfo: RoomInfo? = null
    var loginSuccessTime = 0L
    var loginFailTime = 0L
    var peerInfoSuccessTime = 0L
    var loginErrorCode: Int = 0
    var peerInfoFailTime: Long = 0L
    var peerInfoFailReason: String = ""
    /** -1 until a 1v1 room page records whether its conversation had unread messages. */
    var hasUnreadMessages: Int = -1

    override fun fillExtras(json: JSONObject) {
        // The stored flag defaults to true and is cleared the first time it is read as true. Only
        // the first fillExtras after install writes 1; any later call reads false and writes 0.
        val firstTimeAfterInstall = CommonSpStore.instance.run {
            getBooleanWithDefault("room.first_time_after_install", true).apply {
                if (this) {
                    putBoolean("room.first_time_after_install", false)
                }
            }
        }
        json.put("first_time_after_install", if (firstTimeAfterInstall) 1 else 0)
        json.put("room_enter_param", enterRoomParam)

        // A recorded failure takes precedence over success. Durations are relative to baseMillis:
        // a failure at 1500 with base 1000 gives login_room 500. Room details are added only after
        // a successful login with roomInfo set.
        when {
            loginFailTime > 0L -> {
                json.put("login_room", loginFailTime - baseMillis)
                json.put("login_room_error_code", loginErrorCode)
            }
            loginSuccessTime > 0L -> {
                json.put("login_room", loginSuccessTime - baseMillis)
                json.put("login_room_error_code", 0)
                roomInfo?.let {
                    (it.session as? RoomSessionManager.RoomSession)?.let { session ->
                        json.put("from", session.enterRoomParam.from)
                    }
                    // Unlisted types are kept visible, e.g. 4 becomes "unknown[4]".
                    json.put("room_type", when (it.metaInfo.roomType) {
                        3 -> "public"
                        2 -> "friend"
                        1 -> "1v1"
                        else -> "unknown[${it.metaInfo.roomType}]"
                    })
                    json.put("room_name", it.metaInfo.name)
                    json.put("room_id", it.metaInfo.roomId)
                    json.put("room_im_id", it.imRoomId)
                    json.put("room_game_id", it.gameRoomId)
                    json.put("room_v_status", it.metaInfo.visibilityStatus)
                }
            }
        }

        when {
            // Uses the same precedence as login. If neither time is set, both keys are omitted.
            peerInfoFailTime > 0L -> {
                json.put("init_peer_info", peerInfoFailTime - baseMillis)
                json.put("init_peer_info_fail_reason", peerInfoFailReason)
            }
            peerInfoSuccessTime > 0L -> {
                json.put("init_peer_info", peerInfoSuccessTime - baseMillis)
                json.put("init_peer_info_fail_reason", "")
            }
        }

        // The default -1 leaves the key out, so it appears only after markHasUnreadMessages.
        if (hasUnreadMessages >= 0) {
            json.put("has_unread_messages", hasUnreadMessages)
        }

        // switchSceneDoneMillis comes from the superclass. It is positive only after
        // markSwitchSceneDone, and only then does the total time get computed.
        if (switchSceneDoneMillis > 0L) {
            json.put("enter_room_result", 1)
            json.put("enter_room_total_time", switchSceneDoneMillis - baseMillis)
        } else {
            json.put("enter_room_result", 0)
        }
        json.put("early_quit", if (earlyQuit) 1 else 0)
        if (earlyQuit) {
            // Names the first stage not yet passed. A login failure still counts as logging in.
            // Peer info is checked only for type-1 rooms; a null roomInfo skips straight to the
            // scene switch.
            val state = when {
                loginSuccessTime <= 0L -> "logging-in-room"
                roomInfo?.metaInfo?.roomType == 1 && peerInfoSuccessTime <= 0L -> "fetching-peer-info"
                else -> "unity-switching-scene"
            }
            json.put("early_quit_state", state)
        }
    }

    /**
     * The superclass records the mark before report, so this report already includes the new time.
     */
    override fun markSwitchSceneRequest() {
        super.markSwitchSceneRequest()
        report()
    }

    override fun markSwitchSceneDone() {
        super.markSwitchSceneDone()
        report()
    }

    /**
     * Only the first failure is kept, and none is kept after a success, so each event reports at
     * most one peer-info failure.
     */
    fun markPeerInfoFailed(reason: String) {
        if (peerInfoSuccessTime <= 0L && peerInfoFailTime <= 0L) {
            peerInfoFailTime = SystemClock.uptimeMillis()
            peerInfoFailReason = reason
            report()
        }
    }

    /**
     * Only stores the value; it is sent with the next report.
     */
    fun markHasUnreadMessages(hasUnread: Boolean) {
        hasUnreadMessages = if (hasUnread) 1 else 0
    }

    fun markLoginFailed(errorCode: Int) {
        if (loginSuccessTime <= 0L && loginFailTime <= 0L) {
            loginFailTime = SystemClock.uptimeMillis()
            // A zero code becomes -1, because fillExtras writes 0 only for a successful login.
            loginErrorCode = errorCode.takeIf { it != 0 } ?: -1
            report()
        }
    }
}
