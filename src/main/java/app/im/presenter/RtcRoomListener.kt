/*
 * Handles RTC voice-room callbacks for a group quick-mike presenter: join results, leaving, local
 * mute, volume reports, and remote users joining, leaving or changing audio state. The callbacks
 * keep two shared member stores, GameUserTracker and RtcMemberList, in step with the room. They
 * choose between the stores by role, broadcast type or roomType, then ask the presenter to refresh
 * its mike panel and state. Join and leave callbacks also send analytics events and RtcJoinLogger
 * entries. A join outside RtcMemberList is reported back to Unity through callUnityJoinRoomResult
 * on GlobalScope. The presenter's joinRequestTime and nativeJoinTime feed the cost events at the
 * end of onStreamStats.
 */
package app.im.presenter

import android.os.Looper
import app.chat.data.GameUserTracker
import app.chat.data.RtcMemberList
import app.hybrid.monitor.util.CommonUtils
import app.im.event.IMLog
import app.im.event.ImRoomSpStore
import app.im.event.ImRoomSpStore.buildKey
import app.im.event.RtcJoinLogger
import app.im.presenter.panel.RtcMemberPanel
import app.im.service.RemoteAudioState
import app.pi.util.MainHandlerHolder
import app.ui.dialog2.TipsDialog
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.model.RoomInfo
import com.ss.android.common.lib.AppLogNewUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class RtcRoomListener(
    val service: GroupQuickMikePresenter,
    val roomInfo: RoomInfo
) : QuickMikePresenter.VoiceStateListener(service) {

    /**
     * stateMin is ignored. Every call reports a leave-success event for GameUserTracker's current
     * room and the signed-in account, then logs join event 13 with an empty object.
     */
    override fun onLocalAudioState(stateMin: Int) {
        val jsonObject = JSONObject()
        CommonUtils.putJsonValueSilently(jsonObject, "rtc_room_id", GameUserTracker.currentRoomId)
        CommonUtils.putJsonValueSilently(jsonObject, "user_id", CommonUtils.getAccountLongValue())
        AppLogNewUtils.onEventV3("pi_dev_rtc_leave_room_success", jsonObject)
        val roomId = GameUserTracker.currentRoomId
        val logObject = JSONObject()
        RtcJoinLogger.logJoinEvent(13, "onRTCLeaveRoom", roomId, logObject)
    }

    override fun onStreamStats(roomId: String, uid: String, errorCode: Int, joinType: Int, total: Int, roomType: Int) {
        IMLog.logInfo("GameRtcService", "receive onRtcJoinRoom " + roomId + ' ' + errorCode + ' ' + joinType + ' ' + total + " roomType" + roomType)
        val successObject = JSONObject()
        CommonUtils.putJsonValueSilently(successObject, "rtc_room_id", roomId)
        CommonUtils.putJsonValueSilently(successObject, "user_id", CommonUtils.getAccountLongValue())
        AppLogNewUtils.onEventV3("pi_dev_rtc_join_room_success", successObject)
        // When rtcRoomId is 0, the room is bound in a GlobalScope coroutine. The launch does not
        // wait, so the rest of this method runs before bindRtcRoom finishes.
        if (roomInfo.rtcRoomId == 0L) {
            val info = roomInfo
            GlobalScope.launch { bindRtcRoom(info, roomId) }
        }
        // Panels change only when errorCode is 0. Any other code skips straight to logging, the
        // Unity callback and the cost events.
        if (errorCode == 0) {
            // roomId must be numeric here and at the later toLong calls, because toLong throws for
            // anything else.
            if (RtcMemberList.containsMember(roomId.toLong())) {
                // If isCurrentRoom is false for currentUserId, the whole method returns here, so
                // no join log, Unity callback or cost event is sent for this join.
                if (!RtcMemberList.isCurrentRoom(service.currentUserId)) {
                    return
                }
                RtcMemberPanel.submitMembers(service.memberPanel, RtcMemberList.members, false, 2)
                service.toggleMikePanel(true, true)
                service.statusView.active = true
            } else if (roomType == 1) {
                val currentRoomId = roomId.toLongOrNull() ?: 0L
                val memberId = uid.toLongOrNull() ?: 0L
                GameUserTracker.currentRoomId = currentRoomId
                GameUserTracker.ensureMember(memberId)
                RtcMemberPanel.submitMembers(service.memberPanel, GameUserTracker.members, false, 2)
                val context = service.fragment.context
                if (context != null) {
                    // The join tip is shown only once
                    if (ImRoomSpStore.getInt("join_rtc_tip_show".buildKey(), 0) <= 0) {
                        // The counter is read again and incremented, so after the first show it
                        // holds 1 and the check above fails from then on.
                        ImRoomSpStore.putInt("join_rtc_tip_show".buildKey(), ImRoomSpStore.getInt("join_rtc_tip_show".buildKey(), 0) + 1)
                        val builder = TipsDialog.Builder(service.fragment.requireContext())
                        builder.setTitle(context.getString(R.string.im_rtc_join_rtc_tip_content))
                        builder.setMessage(context.getString(R.string.im_rtc_join_rtc_tip_ok))
                        builder.dismissible = false
                        builder.confirmListener = DialogClickListener(service)
                        builder.build().show()
                    }
                }
                // skipPanelToggle is a one-shot flag: when set, this join clears it and leaves the
                // mike panel and status view as they were.
                if (service.skipPanelToggle) {
                    service.skipPanelToggle = false
                } else {
                    service.toggleMikePanel(true, true)
                    service.statusView.active = true
                }
            }
        }
        val joinObject = JSONObject()
        CommonUtils.putJsonValueSilently(joinObject, "uid", uid)
        CommonUtils.putJsonValueSilently(joinObject, "errorCode", errorCode)
        RtcJoinLogger.logJoinEvent(3, "onRtcJoinRoom", roomId.toLong(), joinObject)
        // Unity hears about the join only for rooms outside RtcMemberList, whatever the error
        // code.
        if (!RtcMemberList.containsMember(roomId.toLong())) {
            val rtcRoomId = roomId.toLongOrNull() ?: 0L
            IMLog.logInfo("GameRtcService", "callUnityJoinRoomResult start $rtcRoomId")
            // The coroutine runs on GlobalScope, so it is not tied to the fragment and may finish
            // after this method returns.
            GlobalScope.launch { callUnityJoinRoomResult(rtcRoomId, errorCode, joinType) }
        }
        // This timestamp is the end point for both join_cost and total_cost below.
        service.lastUpdateTime = System.currentTimeMillis()
        val parsedRoomId = roomId.toLong()
        val costObject = JSONObject()
        CommonUtils.putJsonValueSilently(costObject, "rtc_room_id", parsedRoomId)
        CommonUtils.putJsonValueSilently(costObject, "code", errorCode)
        // With joinRequestTime = 1000, nativeJoinTime = 1300 and now = 2000, this gives
        // preview_cost 300, join_cost 700 and total_cost 1000.
        CommonUtils.putJsonValueSilently(costObject, "preview_cost", service.nativeJoinTime - service.joinRequestTime)
        CommonUtils.putJsonValueSilently(costObject, "join_cost", service.lastUpdateTime - service.nativeJoinTime)
        CommonUtils.putJsonValueSilently(costObject, "total_cost", service.lastUpdateTime - service.joinRequestTime)
        AppLogNewUtils.onEventV3("rtc_join", costObject)
        AppLogNewUtils.onEventV3("pi_dev_rtc_join_room_cost_time", costObject)
        IMLog.logInfo("rtc_join", "time $costObject")
    }

    /**
     * The local user is identified by the signed-in account id. Their mute state is updated first,
     * then the presenter is told the source of the change.
     */
    override fun onLocalMute(muted: Boolean, source: Int) {
        val accountLongValue = CommonUtils.getAccountLongValue()
        service.updateMuteState(accountLongValue, muted)
        service.onLocalMuteChanged(muted, source)
    }

    override fun onVolumeIndication(userVolumeMap: Map<String, Int>, state: Int) {
        // A null result from collectChanges ends the method with nothing done, not even
        // refreshMikeState. The map holds only the users whose speaking state changed.
        val speakingMap = service.volumeFilter.collectChanges(userVolumeMap) ?: return
        for ((userId, speaking) in speakingMap) {
            GameUserTracker.members.firstOrNull { it.userId == userId }?.isMikeOpen = speaking
        }
        for ((userId, speaking) in speakingMap) {
            RtcMemberList.members.firstOrNull { it.userId == userId }?.isMikeOpen = speaking
        }
        if (RtcMemberList.hasMembers()) {
            val isSpeaking = Ref.BooleanRef()
            // The last speaking entry in iteration order becomes panelUid, and isSpeaking becomes
            // true if any entry is speaking. For example, {5=false, 7=true} gives panelUid 7 and
            // true. If no entry is speaking, panelUid keeps its old value and isSpeaking stays
            // false.
            for ((userId, speaking) in speakingMap) {
                if (speaking) {
                    service.panelUid = userId
                    isSpeaking.element = speaking
                }
            }
            if (speakingMap.isEmpty()) {
                isSpeaking.element = false
            }
            // The mic panel is touched only on the main thread. Other threads post
            // UserStateRunnable, which gets the same BooleanRef and map, so it sees the value
            // computed here.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (RtcMemberList.isCurrentRoom(service.panelUid)) {
                    service.micPanel?.setSpeaking(service.panelUid, isSpeaking.element)
                    IMLog.logInfo("GameRtcService", "map:" + speakingMap + " userId:" + service.panelUid)
                }
            } else {
                MainHandlerHolder.mainHandler.post(UserStateRunnable(service, isSpeaking, speakingMap))
            }
        }
        service.refreshMikeState()
        // An empty change map still refreshes the mike state above but sends no volume change to
        // Unity.
        if (speakingMap.isEmpty()) {
            IMLog.logInfo("GameRtcService", "callUnityVolumeChange empty")
            return
        }
        GlobalScope.launch { volumeChangeCoroutine(speakingMap) }
    }

    /**
     * Join event 11 is logged for every call, with reason stored under elapsed. A non-numeric
     * userId stops after the log. Only role 1 adds the user to GameUserTracker and updates the
     * presenter's role.
     */
    override fun onUserAudioVolume(userId: String, reason: Int, role: Int) {
        val roomId = GameUserTracker.currentRoomId
        val jsonObject = JSONObject()
        jsonObject.put("userId", userId)
        jsonObject.put("elapsed", reason)
        RtcJoinLogger.logJoinEvent(11, "onRTCUserJoin", roomId, jsonObject)
        val memberId = userId.toLongOrNull() ?: return
        if (role != 1) {
            return
        }
        GameUserTracker.ensureMember(memberId)
        service.setMikeRole(role)
    }

    /**
     * Leave event 12 is logged first, even for a non-numeric userId, which then stops the method.
     */
    override fun onRemoteAudioStats(userId: String, stats: Int, boardCastType: Int) {
        super.onRemoteAudioStats(userId, stats, boardCastType)
        val roomId = GameUserTracker.currentRoomId
        val jsonObject = JSONObject()
        jsonObject.put("userId", userId)
        jsonObject.put("reason", stats)
        RtcJoinLogger.logJoinEvent(12, "onRTCUserLeave", roomId, jsonObject)
        val memberId = userId.toLongOrNull() ?: return
        // Any boardCastType other than 1 removes only the first matching user from RtcMemberList,
        // with no role update. Type 1 removes the user from GameUserTracker and passes 1 to
        // setMikeRole.
        if (boardCastType != 1) {
            val member = RtcMemberList.members.firstOrNull { it.userId == memberId } ?: return
            RtcMemberList.members.remove(member)
            return
        }
        GameUserTracker.removeMember(memberId)
        service.setMikeRole(boardCastType)
    }

    override fun onRemoteAudioStateChanged(userId: String, state: RemoteAudioState, role: Int) {
        super.onRemoteAudioStateChanged(userId, state, role)
        val memberId = userId.toLongOrNull() ?: return
        // Only REMOTE_AUDIO_STATE_START counts as speaking, and every other state clears it. Role
        // 1 writes to GameUserTracker, any other role writes to RtcMemberList, and the refresh
        // follows either way.
        val speaking = RemoteAudioState.REMOTE_AUDIO_STATE_START == state
        if (role == 1) {
            GameUserTracker.setSpeaking(memberId, speaking)
        } else {
            RtcMemberList.setSpeaking(memberId, speaking)
        }
        service.refreshMikeState()
    }
}
