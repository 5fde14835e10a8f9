/*
 * Routes a room session's IM traffic. onNewMsg sorts incoming messages: hint-text messages go to a
 * user flow as ImMsg, and room-control messages go to a text flow as raw JSON. collectMessages
 * reads the control flow, and handleCtrlMsg dispatches each JSON by its "type". Each message
 * either updates the session's roomInfoFlow or shows a toast or a tips dialog to the current user.
 * Handlers that show UI check whether they run on the main looper and otherwise post a Runnable to
 * MainHandlerHolder.mainHandler. Seen message ids and muted user ids live in sets that are read
 * under a lock on the set itself.
 */
package app.room.data

import app.account.login.LoginService
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.im.RoomService
import app.pi.util.MainHandlerHolder
import app.ui.dialog2.TipsDialog
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.im.model.PiIMMessage
import com.bytedance.android.pi.im.model.msg.RawMessageContent
import com.bytedance.android.pi.log.PiLog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.update
import org.json.JSONObject

/**
 * One manager belongs to one room session, and every handler below reads that session's roomInfo
 * or roomInfoFlow.
 */
class ImMessageManager(internal val session: RoomSessionManager.RoomSession) {
    /**
     * Looked up once when the manager is built, so every call on this manager uses the same
     * RoomService instance.
     */
    internal val imService = PluginManager.getApi(RoomService::class.java)

    /**
     * Backing field of listener; nothing else in this class reads it.
     */
    private var roomHolder: ImObservation? = null

    /**
     * The flows the IM listener of this session emits into. Created on the first entry and kept,
     * so a session that enters again reuses them.
     */
    internal var messageFlow: MutableSharedFlow<ImMsg>? = null
    /**
     * Backs ctrlMsgFlow, which collectMessages reads. Like messageFlow, it stays null until its
     * getter runs. These flows have no replay or buffer, so an emit suspends until collectors take
     * the value, and a value emitted while nobody collects is lost.
     */
    internal var bodyFlow: MutableSharedFlow<String>? = null

    /** The IM listener registered for the room, with the flows it feeds; null while not entered. */
    internal var listener: ImObservation?
        get() = roomHolder
        set(value) {
            // Only stores the value; setting a new listener does not unregister the old one here.
            roomHolder = value
        }

    /** Messages of the room, oldest first. */
    val msgFlow: SharedFlow<ImMsg>
        get() = messageFlow ?: MutableSharedFlow<ImMsg>().also { messageFlow = it }

    /** Raw room control messages (JSON text). */
    val ctrlMsgFlow: SharedFlow<String>
        get() = bodyFlow ?: MutableSharedFlow<String>().also { bodyFlow = it }

    /**
     * Grows by one entry per distinct id, and nothing in this class removes entries.
     */
    private val shownMsgIds = HashSet<Long>()

    /**
     * True the first time a message id is seen, so a message delivered twice is shown only once.
     */
    fun isNewMsg(msgId: Long): Boolean {
        // The set is locked on itself because ids can arrive from more than one thread. add
        // returns false for an id already present, so isNewMsg(7) is true once and false on every
        // later call.
        synchronized(shownMsgIds) {
            return shownMsgIds.add(msgId)
        }
    }

    /** Handles the room control messages until the session scope ends. */
    suspend fun collectMessages() {
        // Suspends for as long as the caller's coroutine lives and handles messages one at a time,
        // so a slow handler delays the next message. Reading ctrlMsgFlow creates bodyFlow if it
        // was still null.
        ctrlMsgFlow.collect {
            handleCtrlMsg(session, it)
        }
    }

    /**
     * Private and mutable; outside code sees only userEvents, which is read-only.
     */
    private val userFlow = MutableSharedFlow<ImMsg>()
    val userEvents: SharedFlow<ImMsg> = userFlow

    /**
     * isUserAllowed reads this set under a lock on the set itself, so code that changes it should
     * take the same lock.
     */
    internal val mutedUserIds = mutableSetOf<Long>()
    /**
     * Backs uidEvents and is created lazily on the first read, like messageFlow.
     */
    internal var uidFlow: MutableSharedFlow<Long>? = null

    /** Ids of the room's messages that the server hid (the IM listener's onMessageInvisible). */
    val uidEvents: SharedFlow<Long>
        get() = uidFlow ?: MutableSharedFlow<Long>().also { uidFlow = it }
    /**
     * Private and mutable; outside code sees only textEvents.
     */
    private val textFlow = MutableSharedFlow<String>()
    val textEvents: SharedFlow<String> = textFlow

    /**
     * Reads user_list and rtc_manager_list into id-to-name maps, then picks one tip from the
     * "text" object for the current user and shows it in a dialog. Only the map keys matter. A
     * repeated id keeps its last name, and an entry without user_id is stored under 0.
     */
    fun showRtcWarn(json:JSONObject) {
        var warnUsers = mutableMapOf<Long, String>()
        var rtcManagers = mutableMapOf<Long, String>()
        var list = json.optJSONArray("user_list")
        if (list != null) {
            // When the array is empty, 0..-1 is an empty range, so the loop body never runs.
            for (i in 0..list.length() - 1) {
                var obj = list.optJSONObject(i)
                if (obj != null) {
                    var userId = obj.optLong("user_id", 0L)
                    var userName = obj.optString("user_name", "")
                    warnUsers.put(userId, userName)
                }
            }
        }

        var rtcMangers = json.optJSONArray("rtc_manager_list")
        if (rtcMangers != null) {
            for (i in 0..rtcMangers.length() - 1) {
                var obj = rtcMangers.optJSONObject(i)
                if (obj != null) {
                    var userId = obj.optLong("user_id", 0L)
                    var userName = obj.optString("user_name", "")
                    rtcManagers.put(userId, userName)
                }
            }
        }

        // Without a "text" object nothing is shown, even if the current user is in one of the
        // lists.
        var text = json.optJSONObject("text")
        if (text == null) {
            return
        }

        // optString returns "" for a missing key, and an empty tip skips the dialog further down.
        val toWarnUser = text.optString("to_warn_user")
        val toRoomManager = text.optString("to_room_manager")
        val toRtcManager = text.optString("to_rtc_manager")
        // The dialog must be built on the main thread. On any other thread the same selection runs
        // inside a posted Runnable.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            // A warning that arrives while the app is in the background is dropped; it is not
            // queued.
            if (!app.slide.preview.ActivityStack.inBackground) {
                val roomInfo = session.roomInfo
                var s = ""
                val uid = currentUserId()
                // The first match wins. For example, a uid listed in both user_list and
                // rtc_manager_list gets to_warn_user. A uid in neither list gets to_room_manager
                // only when myMemberType is 3 or 4.
                if (warnUsers.containsKey(uid)) {
                    s = toWarnUser
                } else if (rtcManagers.containsKey(uid)) {
                    s = toRtcManager
                } else if (roomInfo != null && (roomInfo.myMemberType == 3 || roomInfo.myMemberType == 4)) {
                    s = toRoomManager
                }

                if (s.length > 0) {
                    showAuditConfirmDialog(s)
                }
            }
        } else {
            // The Runnable reads roomInfo and the user id when it runs, not when it is posted, and
            // it captures the two maps and the three tips.
            MainHandlerHolder.mainHandler.post(object :Runnable{
                override fun run() {
                    if (!app.slide.preview.ActivityStack.inBackground) {
                        val roomInfo = session.roomInfo
                        var s = ""
                        val uid = currentUserId()
                        if (warnUsers.containsKey(uid)) {
                            s = toWarnUser
                        } else if (rtcManagers.containsKey(uid)) {
                            s = toRtcManager
                        } else if (roomInfo != null && (roomInfo.myMemberType == 3 || roomInfo.myMemberType == 4)) {
                            s = toRoomManager
                        }

                        if (s.length > 0) {
                            showAuditConfirmDialog(s)
                        }
                    }
                }
            })
        }
    }

    /**
     * True unless the id is in mutedUserIds; an empty set allows everyone.
     */
    fun isUserAllowed(uid: Long): Boolean {
        synchronized(mutedUserIds) {
            return !mutedUserIds.contains(uid)
        }
    }

    /**
     * Read fresh from LoginService on every call; the handlers compare it with the user ids in
     * each message.
     */
    fun currentUserId(): Long {
        return PluginManager.getApi(LoginService::class.java).sessionTimeout
    }

    /**
     * Unknown types fall through the when and are ignored. A missing "type" makes getString throw,
     * and the catch below logs the error.
     */
    suspend fun handleCtrlMsg(s: RoomSessionManager.RoomSession, msg: String) {
        try {
            var obj = JSONObject(msg)
            var msgType = obj.getString("type")
            when (msgType) {
                "room_rostrum_apply_result" -> {
                    handleRostrumApplyResult(obj)
                }

                "room_kick_out_rostrum" -> {
                    handleKickOutRostrum(obj)
                }

                "room_party_mc_leave_rostrum" -> {
                    handlePartyMcLeaveRostrum(obj)
                }

                "room_interrupt_rostrum" -> {
                    handleInterruptRostrum(obj)
                }

                "room_kick_out_user_from_rostrum" -> {
                    handleKickOutUserFromRostrum(obj)
                }

                "chat-ctrl" -> {
                    // A missing "ability" throws before the update, so roomInfo stays unchanged.
                    // Only the value "disabled" gives 1, and any other value gives 0.
                    val banIM = if (obj.getString("ability") == "disabled") 1 else 0
                    // update retries the lambda if another writer changes the value in between.
                    // The lambda clones instead of mutating, so the value already emitted stays as
                    // it was. A state whose errorCode is not 0 is returned unchanged.
                    s.roomInfoFlow.update { update ->
                        if (update.errorCode == 0) {
                            update.clone().apply {
                                metaInfo.banIM = banIM
                                session = s
                            }
                        } else {
                            update
                        }
                    }
                }

                "activity-started-but-auditing" -> {

                }

                "danmaku-ctrl" -> {
                    // Same rule as chat-ctrl, applied to banDanmaku.
                    val banDanmaku = if (obj.getString("ability") == "disabled") 1 else 0
                    s.roomInfoFlow.update { update ->
                        if (update.errorCode == 0) {
                            update.clone().apply {
                                metaInfo.banDanmaku = banDanmaku
                                session = s
                            }
                        } else {
                            update
                        }
                    }
                }

                "room-rtc-warn" -> {
                    showRtcWarn(obj)
                }

                "room-banned" -> {
                    // After this sets a nonzero errorCode, later chat-ctrl and danmaku-ctrl
                    // messages leave roomInfo as it is, because they only change a state whose
                    // errorCode is 0.
                    s.roomInfoFlow.update { update ->
                        if (update.errorCode == 0) {
                            update.clone().apply {
                                this.errorCode = 10113
                                session = s
                            }
                        } else {
                            update
                        }
                    }
                }

                "broadcast_audited" -> {
                    PiLog.i("Room@Pi", "ImMessageManager.handleBroadcastAudited: ")
                    // Reloads the room info through RoomSessionManager for this manager's session.
                    RoomSessionManager.refreshRoomInfo(session)
                }
            }
        } catch (e: Exception) {
            // Every failure ends in this catch and is only logged, so collectMessages keeps
            // reading the next messages.
            PiLog.e("Room@Pi", "ImMessageManager.handleCtrMsg: ", e)
        }
    }

    /**
     * The flows come in as parameters, so the caller decides which flows receive the messages.
     * Each emit suspends until the collectors of that flow have taken the value.
     */
    suspend fun onNewMsg(
        userFlow: MutableSharedFlow<ImMsg>,
        textFlow: MutableSharedFlow<String>,
        imMessage: PiIMMessage,
    ) {
        when (imMessage.messageType) {
            // message carrying a hint text
            10001 -> {
                // A message with no content or no hint text is dropped.
                val msgText = imMessage.messageContent?.msgHint ?: return
                val uid = imMessage.senderUid
                userFlow.emit(ImMsg(imMessage.messageId, uid, msgText))
            }

            // room control message
            6002 -> {
                // A content of any other class, or a null rawContent, is dropped without a log
                // entry.
                val rawMessageContent = imMessage.messageContent as? RawMessageContent ?: return
                val content = rawMessageContent.rawContent ?: return
                PiLog.i("Room@Pi", "ImMessageManager.onNewMsg: ROOM_CONTROL, content = $content")
                textFlow.emit(content)
            }

            else -> {

            }
        }
    }

    /**
     * Shows the result toast only to the applicant. A result of 0 gives the reject text and 2
     * gives the approve text; any other value shows nothing. A message without user_info or
     * manager_info is ignored.
     */
    fun handleRostrumApplyResult(json: JSONObject) {
        var userId = 0L
        var userName = ""
        var managerName = ""
        var result = 0
        var userInfo = json.optJSONObject("user_info")
        var managerInfo = json.optJSONObject("manager_info")
        result = json.optInt("result")
        if (userInfo == null || managerInfo == null) {
            return
        }
        userId = userInfo.optLong("user_id")
        userName = userInfo.optString("user_name")
        var managerId = managerInfo.optLong("user_id")
        managerName = managerInfo.optString("user_name")
        var uid = currentUserId()
        // Results meant for other users are ignored on this device.
        if (uid != userId) {
            return
        }

        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            // When no activity is on top, no toast is shown.
            val topActivity = CommonUtils.topActivity ?: return
            if (result == 0) {
                ToastUtils.showShort(topActivity,
                    topActivity.resources.getString(R.string.im_rtc_dais_reject_apply, managerName))
            } else if (result == 2) {
                ToastUtils.showShort(topActivity,
                    topActivity.resources.getString(R.string.im_rtc_dais_approve_apply, managerName))
            }
        } else {
            // Result and name are copied into the Runnable, which looks up the top activity only
            // when it runs.
            MainHandlerHolder.mainHandler.post(ApplyResultToast(result, managerName))
        }
    }

    /**
     * Used when the apply result arrives off the main thread; it holds the same 0/2 mapping as
     * handleRostrumApplyResult.
     */
    class ApplyResultToast(private val result: Int, private val managerName: String?) : Runnable {
        override fun run() {
            val topActivity = CommonUtils.topActivity ?: return
            if (result == 0) {
                ToastUtils.showShort(topActivity,
                    topActivity.resources.getString(R.string.im_rtc_dais_reject_apply, managerName))
            } else if (result == 2) {
                ToastUtils.showShort(topActivity,
                    topActivity.resources.getString(R.string.im_rtc_dais_approve_apply, managerName))
            }
        }
    }

    /**
     * Tells the kicked user who removed them. Both info objects are required, and the toast shows
     * only when user_info's user_id equals the current user id.
     */
    fun handleKickOutUserFromRostrum(json: JSONObject) {
        var userId = 0L
        var userName = ""
        var managerName = ""
        var userInfo = json.optJSONObject("user_info")
        var managerInfo = json.optJSONObject("manager_info")
        if (userInfo == null || managerInfo == null) {
            return
        }
        userId = userInfo.optLong("user_id")
        userName = userInfo.optString("user_name")
        var managerId = managerInfo.optLong("user_id")
        managerName = managerInfo.optString("user_name")
        var uid = currentUserId()
        if (uid != userId) {
            return
        }
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            val topActivity = CommonUtils.topActivity ?: return
            ToastUtils.showShort(topActivity,
                topActivity.resources.getString(R.string.im_rtc_dais_kicked_user_tips, managerName))
        } else {
            MainHandlerHolder.mainHandler.post(KickedManagerToast(managerName))
        }
    }

    /**
     * Posted form of the kicked-user toast, holding the manager's name.
     */
    class KickedManagerToast(private val managerName: String) : Runnable {
        override fun run() {
            val topActivity = CommonUtils.topActivity ?: return
            ToastUtils.showShort(topActivity,
                topActivity.resources.getString(R.string.im_rtc_dais_kicked_user_tips, managerName))
        }
    }

    /**
     * Toasts the operator's name to the current user only if that user is in rostrum_user_info.
     * For example, if the list holds ids 5 and 9 and the current id is 9, the toast shows; if the
     * current id is 7, nothing happens.
     */
    fun handleKickOutRostrum(json: JSONObject) {
        //操作者信息
        var operatorName = ""
        //判断是否在麦上
        var list = json.optJSONArray("rostrum_user_info")
        var rostrumPerson = mutableMapOf<Long, String>()
        if (list != null) {
            for (i in 0..list.length() - 1) {
                var obj = list.optJSONObject(i)
                if (obj == null) {
                    continue
                }
                var userId = obj.optLong("user_id", 0L)
                var userName = obj.optString("user_name", "")
                rostrumPerson.put(userId, userName)
            }
        }
        // A missing operator_info ends the method before the membership check.
        var operatorInfo = json.optJSONObject("operator_info") ?: return
        var operatorId = operatorInfo.optLong("user_id")
        operatorName = operatorInfo.optString("user_name")
        val uid = currentUserId()

        if (!rostrumPerson.containsKey(uid)) {
            return
        }

        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            val topActivity = CommonUtils.topActivity ?: return
            ToastUtils.showShort(topActivity,
                topActivity.resources.getString(R.string.im_rtc_dais_kicked_user_tips, operatorName))
        } else {
            MainHandlerHolder.mainHandler.post(KickedOperatorToast(operatorName))
        }
    }

    /**
     * Posted form of the kicked toast; it uses the same string resource as KickedManagerToast.
     */
    class KickedOperatorToast(private val operatorName: String) : Runnable {
        override fun run() {
            val topActivity = CommonUtils.topActivity ?: return
            ToastUtils.showShort(topActivity,
                topActivity.resources.getString(R.string.im_rtc_dais_kicked_user_tips, operatorName))
        }
    }

    /**
     * Shows the organizer-leave toast only to users listed in rostrum_user_info; the message needs
     * no other fields.
     */
    fun handlePartyMcLeaveRostrum(json: JSONObject) {
        //判断是否在麦上
        var list = json.optJSONArray("rostrum_user_info")
        var rostrumPerson = mutableMapOf<Long, String>()
        if (list != null) {
            for (i in 0..list.length() - 1) {
                var obj = list.optJSONObject(i)
                if (obj == null) {
                    continue
                }
                var userId = obj.optLong("user_id", 0L)
                var userName = obj.optString("user_name", "")
                rostrumPerson.put(userId, userName)
            }
        }
        val uid = currentUserId()
        if (!rostrumPerson.containsKey(uid)) {
            return
        }
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            val topActivity = CommonUtils.topActivity ?: return
            ToastUtils.showShort(topActivity, topActivity.resources.getString(R.string.im_rtc_dais_organizer_leave))
        } else {
            MainHandlerHolder.mainHandler.post(OrganizerLeaveToast())
        }
    }

    /**
     * Holds no state, because the toast text takes no arguments.
     */
    class OrganizerLeaveToast : Runnable {
        override fun run() {
            val topActivity = CommonUtils.topActivity ?: return
            ToastUtils.showShort(topActivity, topActivity.resources.getString(R.string.im_rtc_dais_organizer_leave))
        }
    }

    /**
     * Unlike showRtcWarn, users who are not RTC managers and whose myMemberType is not 3 or 4 fall
     * back to to_all_user, so every foreground user can see a dialog.
     */
    fun handleInterruptRostrum(json: JSONObject) {
        //房管和rtc管理员的操作不同
        var rtcManagerMap = mutableMapOf<Long, String>()
        var rtcList = json.optJSONArray("rtc_manager_list")
        if (rtcList != null) {
            for (i in 0..rtcList.length() - 1) {
                var obj = rtcList.optJSONObject(i)
                if (obj == null) {
                    continue
                }
                var userId = obj.optLong("user_id", 0L)
                var userName = obj.optString("user_name", "")
                rtcManagerMap.put(userId, userName)
            }
        }

        var text = json.optJSONObject("text") ?: return
        var all_tips = text.optString("to_all_user")
        var manager_tips = text.optString("to_room_manager")
        var rtc_manager_tips = text.optString("to_rtc_manager")

        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            if (!app.slide.preview.ActivityStack.inBackground) {
                val roomInfo = session.roomInfo
                var s = ""
                val uid = currentUserId()
                if (rtcManagerMap.containsKey(uid)) {
                    s = rtc_manager_tips
                } else if (roomInfo != null && (roomInfo.myMemberType == 3 || roomInfo.myMemberType == 4)) {
                    s = manager_tips
                } else {
                    s = all_tips
                }

                if (s.length > 0) {
                    showAuditConfirmDialog(s)
                }
            }
        } else {
            // The session is captured so the posted Runnable reads its roomInfo when it runs.
            var room = session
            MainHandlerHolder.mainHandler.post(object : Runnable {
                override fun run() {
                    if (!app.slide.preview.ActivityStack.inBackground) {
                        val roomInfo = room.roomInfo
                        var s = ""
                        val uid = currentUserId()
                        if (rtcManagerMap.containsKey(uid)) {
                            s = rtc_manager_tips
                        } else if (roomInfo != null && (roomInfo.myMemberType == 3 || roomInfo.myMemberType == 4)) {
                            s = manager_tips
                        } else {
                            s = all_tips
                        }

                        if (s.length > 0) {
                            showAuditConfirmDialog(s)
                        }
                    }
                }
            })
        }
    }

    /**
     * Shows the dialog only over a live room page (PiRoomActivity or a RoomSubPageActivity). In any other case
     * the tip is silently dropped.
     */
    fun showAuditConfirmDialog(tips: String) {
        // Only the top activity is checked. When that activity is finishing, it is treated as
        // absent.
        var activity = CommonUtils.topActivity
        if (activity == null || activity.isFinishing) {
            activity = null
        }

        // After this check the compiler treats activity as a RoomPage, which is what lets it be
        // passed to TipsDialog.Builder below.
        if (activity !is RoomPage) {
            activity = null
        }
        if (activity == null) {
            return
        }
        val builder = TipsDialog.Builder(activity)
        builder.setTitle(tips)
        builder.setMessage(activity.getString(R.string.room_main_btn_activity_audit_confirm))
        // Turns off dismissing, so the dialog stays up until the user presses its confirm button.
        builder.dismissible = false
        builder.build().show()
    }
}
