/*
 * Runs management operations for one room session: start polls the room info, and the setters send
 * changes through RoomService. After a successful request, the session's roomInfoFlow gets a clone
 * carrying the changed fields, with session set back on it. Room info that holds an error code is
 * left as it is. The member intro is cached once setIntro succeeds or getIntro fetches a non-empty
 * value. Control messages are sent through the session's job collector on GlobalScope, so they are
 * not tied to the caller's scope.
 */
package app.room.data

import android.content.Context
import android.os.SystemClock
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.entity.BasicResponse
import app.core.locator.PluginManager
import app.party.api.PartyApi
import app.party.room.payload.IntroductionJson
import app.party.room.payload.RoomService
import app.hybrid.monitor.util.CommonUtils
import app.ui.room.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RoomManageManager(val session: RoomSessionManager.RoomSession) {

    /**
     * Volatile so a value written by one coroutine is seen by calls on other threads. It is only
     * ever set to non-null values, so once filled it is never refetched.
     */
    @Volatile
    private var cachedIntro: String? = null

    /**
     * Keeps the room info of the entered session fresh until its scope ends: refreshes after 1 s,
     * then with a growing pause (2, 4, 6, 8 s) up to one refresh every 10 s.
     */
    suspend fun start() {
        var attempt = 0
        while (true) {
            // Attempt 0 gives 0, which coerceAtLeast raises to 1000 ms. Attempt 3 gives 6000 ms,
            // and from attempt 5 on, coerceAtMost holds the pause at 10000 ms.
            val delayMillis = (attempt * 2000L).coerceAtLeast(1000L).coerceAtMost(10000L)
            delay(delayMillis)
            attempt++
            RoomSessionManager.doRefreshRoomInfo(session)
        }
    }

    suspend fun setJoinPerm(isPublic: Boolean): Boolean {
        // Public maps to 1 and anything else to 2. The same number is written into the local
        // metaInfo.joinPerm.
        val joinPerm =
            if (isPublic) 1 else 2
        // With no room params, it returns false without sending any request.
        val json = RoomSessionManager.getRoomParams()?.apply {
            put("apply_room_setting", joinPerm)
        } ?: return false

        val res = RoomService.modifyRoom("setJoinPerm", json)
        // Any non-zero result returns false and leaves the flow untouched.
        if (res != 0) {
            return false
        }
        // Only a room that loaded without error is replaced by an updated copy.
        session.roomInfoFlow.update { info ->
            if (info.errorCode == 0) {
                // A new object is emitted instead of mutating the instance that collectors already
                // hold.
                info.clone().also {
                    it.metaInfo.joinPerm = joinPerm
                    it.session = session
                }
            } else {
                info
            }
        }
        return true
    }


    suspend fun setIntro(content: String): BasicResponse? {
        // Returns null without a request when no room is loaded or the loaded info carries an
        // error.
        val roomInfo = session.roomInfo ?: return null
        if (roomInfo.errorCode != 0) return null
        val newIntroContent = content.trim()
        val result = RoomService.roomAction(
            roomId = roomInfo.metaInfo.roomId,
            actionType = 2,
            argsCb = IntroductionJson(introduction = newIntroContent),
        )
        // The trimmed text is cached only on code 0, so getIntro then returns the trimmed form.
        if (result != null && result.baseResp.code == 0) {
            cachedIntro = newIntroContent
        }
        return result
    }

    suspend fun transferOwnership(transferTarget: Long): BasicResponse? {
        // Unlike setIntro, this does not check errorCode before sending.
        val roomInfo = session.roomInfo ?: return null
        val response = RoomService.opManager(
            roomId = roomInfo.metaInfo.roomId,
            userId = transferTarget,
            opName = "transferOwner",
            action = "/pi/api/room/transfer_owner"
        )
        // On success, the local copy's myMemberType becomes 2 at once, without waiting for the
        // next refresh.
        if (response != null && response.baseResp.code == 0) {
            session.roomInfoFlow.update { info ->
                if (info.errorCode == 0) {
                    info.clone().also {
                        it.myMemberType = 2
                        it.session = session
                    }
                } else {
                    info
                }
            }
        }
        return response
    }

    /**
     * The default of -1 leaves progress out of the request.
     */
    suspend fun updatePlayStateInServer(playState: Int, progressMs: Long = -1): Boolean {
        val json = RoomSessionManager.getRoomParams()?.apply {
            put("play_order", playState)
            if (progressMs >= 0) {
                put("progress", progressMs)
            }
        } ?: return false
        val res = RoomService.modifyRoom("updatePlayState", json)
        if (res != 0) {
            return false
        }
        session.roomInfoFlow.update { info ->
            if (info.errorCode == 0) {
                info.clone().also {
                    it.metaInfo.playInfo.let { playInfo ->
                        playInfo.playState = playState
                        // The server receives progress when it is >= 0, but the local value
                        // changes only when it is > 0. A call with 0 sends progress 0 and keeps
                        // the old local progressMs.
                        if (progressMs > 0) {
                            playInfo.progressMs = progressMs
                        }
                    }
                    it.session = session
                }
            } else {
                info
            }
        }
        return true
    }

    suspend fun seekVideoInServer(progressMs: Long): Boolean {
        val json = RoomSessionManager.getRoomParams()?.apply {
            put("progress", progressMs)
        } ?: return false
        val res = RoomService.modifyRoom("seekVideo", json)
        if (res != 0) {
            return false
        }
        session.roomInfoFlow.update { info ->
            if (info.errorCode == 0) {
                info.clone().also {
                    // A seek stores a copied playInfo whose fetchTime is stamped with
                    // uptimeMillis, next to the new progress.
                    it.metaInfo.playInfo = it.metaInfo.playInfo.copy(
                        progressMs = progressMs,
                        fetchTime = SystemClock.uptimeMillis(),
                    )
                    it.session = session
                }
            } else {
                info
            }
        }
        return true
    }

    private suspend fun queryIntro(): String {
        val info = session.roomInfo ?: return ""
        val scope = CommonUtils.currentUserId()
        // Asks for the current user's own entry in the room. A missing room, entry or intro all
        // yield an empty string.
        val detail = RoomService.getRoomUserInfo(
            info.metaInfo.roomId, true, longArrayOf(scope)
        )?.get(scope)
        return detail?.intro?.content ?: ""
    }

    suspend fun getIntro(): String {
        // A fetched value is cached only when it is non-empty, so the empty string returned when
        // no room is loaded or the query yields nothing is fetched again on a later call.
        val intro = cachedIntro ?: return queryIntro()
            .also { if (it.isNotEmpty()) cachedIntro = it }
        return intro
    }


    internal suspend fun joinGroup(applyMsg: String) {
        val roomInfo = session.roomInfo ?: return
        val res = RoomService.joinGroup(roomInfo.metaInfo.roomId, applyMsg)
        PiLog.i("Room@Pi", "RoomManageManager.joinGroup: res = $res")
        // Code 0 sets applyRoomStatus to 1, and 10110 sets myMemberType and applyRoomStatus to 2.
        // Codes 10108 and 10118 show a toast on the main thread, since toasts need the UI thread.
        // Any other code is only logged.
        when (res) {
            0 -> session.roomInfoFlow.update { info ->
                if (info.errorCode == 0) {
                    info.clone().also {
                        it.applyRoomStatus = 1
                        it.session = session
                    }
                } else {
                    info
                }
            }
            10110 -> session.roomInfoFlow.update { info ->
                if (info.errorCode == 0) {
                    info.clone().also {
                        it.myMemberType = 2
                        it.applyRoomStatus = 2
                        it.session = session
                    }
                } else {
                    info
                }
            }
            10108 -> withContext(Dispatchers.Main) {
                ToastUtils.showResource(CommonUtils.getContext(), R.string.room_main_apply_room_msg_exceed_limit)
            }
            10118 -> withContext(Dispatchers.Main) {
                ToastUtils.showResource(CommonUtils.getContext(), R.string.room_main_apply_room_msg_invalid_apply_msg)
            }
            else -> {}
        }
    }

    fun showRoomMeta(context: Context) {
        // Does nothing when no room info is loaded.
        val info = session.roomInfo ?: return
        PluginManager.getApi(PartyApi::class.java).openRoom(context, info.metaInfo)
    }

    fun sendVideoControl(type: String, progressMs: Long = -1) {
        // For example, type "pause" with progress 5000 yields
        // {"type":"video-ctrl","op":"pause","position":5000}. A negative progress omits position.
        // The Boolean from sendMessage is dropped.
        val json = org.json.JSONObject()
        json.put("type", "video-ctrl")
        json.put("op", type)
        if (progressMs >= 0) {
            json.put("position", progressMs)
        }
        sendMessage(json.toString())
    }

    fun sendMessage(content: String): Boolean {
        val messageSender = session.sessionJobCollector
        // The room info is read from the collector's session, not from this class's session.
        val roomInfo = messageSender.session.roomInfo ?: return false
        GlobalScope.launch { messageSender.sendControlMsgCoroutine(roomInfo, content) }
        // Returns true once the send is launched, before it finishes. It returns false only when
        // no room info is loaded.
        return true
    }
}
