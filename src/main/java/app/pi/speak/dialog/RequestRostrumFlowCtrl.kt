/*
 * Runs the multi-step request to go up to the mic in a room and reports the outcome through a
 * FlowCallback. start binds the context, room info and callback, and opens a coroutine scope on
 * the main thread. cancel() then begins at stepUserCheck, which either shows an explanatory dialog
 * or moves on to stepAskForbid, sometimes through RequestRostrumPermissionStep first. The shared
 * state field records which step is pending. stepAskForbid, dispatchEvent and the audio-permission
 * callbacks act only if state still names their step, so a reset to IDLE by stop, release or
 * notifyResult makes late answers be ignored.
 */
package app.pi.speak.dialog

import ads.schema.handler.AdsSchemaHandler
import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import app.account.login.LoginService
import app.chat.data.RtcMemberList
import app.core.locator.PluginManager
import app.dialog.confirm.ConfirmDialogBuilder
import app.dialog.confirm.DialogControl
import app.friend.relation.RelationManager
import app.hybrid.monitor.util.CommonUtils
import app.identity.api.RoomService
import app.im.avatar.ContextDialogAction
import app.im.avatar.NoOpDialogAction
import app.im.event.IMLog
import app.im.event.getRoomTypeName
import app.im.event.putActivityInfo
import app.im.notify.RealNameNotify
import app.im.service.PiMikeService
import app.permission.PermissionHelper
import app.pi.util.CancelableCoroutineScope
import app.pi.util.MainHandlerHolder
import app.ui.dialog2.StyleSelectionDialog
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.model.RoomInfo
import json.bind.JsonMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URLEncoder

/**
 * @desc 用于处理请求上麦的一系列逻辑步骤
 */
class RequestRostrumFlowCtrl : RostrumFlow {

    /**
     * Steps the flow can be waiting on. IDLE means no request is running, and cancel() starts a
     * new one only from IDLE.
     */
    enum class State {
        IDLE,
        ASKING_FORBID,
        ASKING_REALNAME,
        WAIT_REALNAME,
        WAITING_CONFIRM_DIALOG,
        ASKING_ROSTRUM_PERM,
        ASKING_DEVICE_AUDIO_PERM
    }

    private companion object {
        /**
         * Log tag prefix. The three tags built from it separate state changes, branch decisions
         * and business events in the log.
         */
        private const val TAG = "Rostrum"
        private const val TAG_STATE = "$TAG - state"
        private const val TAG_FORK = "$TAG - fork"
        private const val TAG_BIZ = "$TAG - biz"
    }

    var context: Context? = null
    /**
     * Room passed to start, used by currentRoomInfo only when RoomService reports no current room.
     * Because it is lateinit, reading it before start throws.
     */
    lateinit var initRoomInfo: RoomInfo
    var callback: RostrumFlow.FlowCallback? = null
    /**
     * Replaced on every start. release cancels it without clearing it, so steps launched
     * afterwards do not run until start is called again.
     */
    var scope: CancelableCoroutineScope? = null

    /**
     * Dialog currently shown by the flow. dismissMcDialog closes it, and the explanatory dialog's
     * dismiss listener sets it back to null.
     */
    @JvmField
    var mcDialog: DialogControl? = null

    @JvmField
    var state = State.IDLE

    /**
     * Result of the last stepUserCheck: true when the service reports status 2 for the current
     * account.
     */
    var isBigV: Boolean = false

    /**
     * True for member types 3 and 4. Such members skip RequestRostrumPermissionStep and go
     * straight to stepAskForbid.
     */
    val isManagerOrOwner: Boolean
        get() = currentRoomInfo.let { it.myMemberType == 3 || it.myMemberType == 4 }

    override fun start(context: Context, roomInfo: RoomInfo, callback: RostrumFlow.FlowCallback) {
        IMLog.logInfo(TAG_BIZ, "start bind")
        // The previous scope is cancelled so coroutines from an earlier binding cannot call back
        // into the new context. state is left as it was.
        scope?.cancel()
        scope = CancelableCoroutineScope(SupervisorJob() + Dispatchers.Main)
        this.context = context
        this.callback = callback
        this.initRoomInfo = roomInfo

    }


    /**
     * @desc 主动开始请求上麦流程
     */
    override fun cancel() {
        IMLog.logInfo(TAG_BIZ, "start request up rostrum")
        // Begins the request. Only one request may run at a time, so a call made while any step is
        // pending is answered INVALID and leaves the running flow untouched.
        if (state != State.IDLE) {
            callback?.onResult(RostrumAction.INVALID, null)
            return
        }
        stepUserCheck()
    }

    override fun stop() {
        dismissMcDialog()
        changeState(State.IDLE)
    }

    override fun dispatchEvent(type: String, data: String) {
        // Only real-name status events are handled. The JSON is parsed on the calling thread,
        // while the state check and the next step run on the main thread.
        if ("realNameStatus" == type) {
            val notify = JsonMapper.parseObject(JSONObject(data), RealNameNotify::class.java) as RealNameNotify?
            IMLog.logInfo(TAG_BIZ, "real name notify received: $notify")
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Acts only while waiting for real name. Content "0" restarts the whole check from
                // stepUserCheck, and any other content ends the flow with CANCEL.
                if (state == State.WAIT_REALNAME) {
                    if ("0" == notify!!.content) {
                        if (state != State.IDLE) {
                            stepUserCheck()
                        }
                    } else {
                        // 实名失败
                        notifyResult(RostrumAction.CANCEL)
                    }
                } else {
                    IMLog.logInfo(TAG_FORK, "wait real name dialog canceled")
                }
            } else {
                // Off the main thread, the same decision is posted to the main handler, so state
                // is read and changed only there.
                MainHandlerHolder.mainHandler.post {
                    if (state == State.WAIT_REALNAME) {
                        if ("0" == notify!!.content) {
                            if (state != State.IDLE) {
                                stepUserCheck()
                            }
                        } else {
                            // 实名失败
                            notifyResult(RostrumAction.CANCEL)
                        }
                    } else {
                        IMLog.logInfo(TAG_FORK, "wait real name dialog canceled")
                    }
                }
            }
        }
    }


    /**
     * Reads currentRoomInfo at call time, so the parameters reflect the room RoomService reports
     * then rather than the one passed to start.
     */
    fun buildRequestJson(): JSONObject {
        return JSONObject().apply {
            CommonUtils.putJsonValueSilently(this, "pi_room_id", currentRoomInfo.metaInfo.roomId)
            CommonUtils.putJsonValueSilently(this, "pi_room_type", getRoomTypeName(currentRoomInfo))
            putActivityInfo(this, currentRoomInfo)
        }
    }

    /**
     * Unlike stop, this also drops the context and cancels the scope, so start must be called
     * again before another request.
     */
    override fun release() {
        dismissMcDialog()
        changeState(State.IDLE)
        context = null
        scope?.cancel()
    }

    fun dismissMcDialog() {
        if (null != mcDialog && mcDialog!!.isShowing()) {
            mcDialog?.dismiss()
        }
    }

    /**
     * If RoomService returns a room, that room is used. If it returns null, initRoomInfo from
     * start is used instead.
     */
    val currentRoomInfo: RoomInfo
        get() = PluginManager.getApi(RoomService::class.java).getCurrentRoom() ?: initRoomInfo

    fun changeState(newState: State) {
        // Every transition is logged as old -> new, for example IDLE -> ASKING_FORBID.
        IMLog.logInfo(TAG_STATE, StringBuilder("change state: ").append(state).append(" -> ").append(newState).toString())
        state = newState
    }

    /**
     * @desc 通知结果
     */
    fun notifyResult(result: RostrumAction, data: JSONObject? = null) {
        IMLog.logInfo(TAG_BIZ, "on result :$result - $data")
        dismissMcDialog()
        // The callback runs before state returns to IDLE. While it runs, state still names the
        // finished step, so a synchronous cancel() from inside it is answered INVALID unless the
        // state was already IDLE.
        callback?.onResult(result, data)
        changeState(State.IDLE)
    }

    /**
     * @desc 检查是否为大V
     */
    fun stepUserCheck() {
        val myId = CommonUtils.getAccountLongValue()
        scope?.launch {
            // Runs on the main dispatcher and asks getPartyMcInfo about the current account only.
            val partyMcInfo = PiMikeService.getPartyMcInfo(longArrayOf(myId))
            //是大v或者有人上麦，走正常上麦流程
            if (partyMcInfo != null && partyMcInfo.baseResp?.code == 0) {
                // For example, status 2 makes isBigV true, while status 1 with RtcMemberList empty
                // leads to the dialog below.
                isBigV = partyMcInfo.partyMCInfoMap[myId]?.status == 2
                if (isBigV ||
                        RtcMemberList.hasMembers()
                ) {
                    IMLog.logInfo(TAG_BIZ, "big v is me or someone up")

                    if (isManagerOrOwner) {
                        IMLog.logInfo(TAG_FORK, "step0 - manager or owner")
                        stepAskForbid()
                    } else {
                        IMLog.logInfo(TAG_FORK, "step0 - big v")
                        // Other users first pass RequestRostrumPermissionStep, which is given
                        // stepAskForbid as its continuation.
                        changeState(State.ASKING_ROSTRUM_PERM)
                        scope?.launch {
                            RequestRostrumPermissionStep(this@RequestRostrumFlowCtrl, { stepAskForbid() }).execute()
                        }
                    }
                    // Returning here keeps the explanatory dialog from also being shown.
                    return@launch
                }
            }
            // 走成为大V流程
            IMLog.logInfo(TAG_BIZ, "request to be big v ")
            // This branch sets no state and calls no callback. state stays as it was, which is
            // IDLE when started from cancel(), so another request can begin after the dialog
            // closes.
            withContext(Dispatchers.Main) {
                // Any earlier flow dialog is closed before the new one replaces mcDialog. A null
                // context leaves mcDialog null, and nothing is shown.
                dismissMcDialog()
                mcDialog = context?.run {
                    val builder = ConfirmDialogBuilder(this)
                    builder.setContent(resources.getString(R.string.im_rtc_dais_MC_dialog))
                    val schemeString = resources.getString(R.string.im_rtc_dais_MC_scheme)
                    builder.dialog.linkView.setOnClickListener {
                        val scheme = resources.getString(R.string.im_rtc_dais_MC_scheme)
                        var url = String.format("https://app.example/pi/feoffline/inapp_core/inapp-h5/party-mc/index.html")
                        // The page address is URL-encoded and wrapped in the app's pilocal webview
                        // scheme, shown full screen without a toolbar.
                        url = "pilocal://webview?url=" + URLEncoder.encode(url, "UTF-8") + "&hide_toolbar=1&fullscreen=1"
                        AdsSchemaHandler.openSchema(this@RequestRostrumFlowCtrl.context, url)
                    }
                    builder.dialog.linkView.visibility = View.VISIBLE
                    builder.dialog.linkView.text = schemeString
                    builder.setCancelButtonVisible(false)
                    builder.setConfirmButtonPrimary(false)
                    builder.setConfirmButton(resources.getString(R.string.im_rtc_dais_confirm)) {

                    }
                    builder.dialog.setOnShowListener {

                    }
                    // Clearing mcDialog on dismiss keeps dismissMcDialog from acting on a closed
                    // dialog.
                    builder.setOnDismissListener {
                        mcDialog = null
                    }
                    // Back closes the dialog, but a touch outside does not.
                    builder.dialog.setCancelable(true)
                    builder.dialog.setCanceledOnTouchOutside(false)
                    builder.dialog
                }
                mcDialog?.show()

            }
        }
    }

    fun stepAskForbid() {
        // The state is set before the request so the check below can tell whether stop, release or
        // notifyResult ran while getUserInfo was pending.
        changeState(State.ASKING_FORBID)
        val myId = CommonUtils.getAccountLongValue()
        scope?.launch {
            val userResult = RelationManager.getUserInfo(myId)
            // status is true only when muteUntil is 0. Any other value ends the flow with WAIT
            // after the ban message.
            val status = userResult.muteUntil == 0L
            IMLog.logInfo(TAG_FORK, "user forbid result: $status")
            if (state == State.ASKING_FORBID) {
                if (!status) {
                    CommonUtils.applyContextSetting("getContext()", R.string.im_rtc_rostrum_rtc_ban)
                    notifyResult(RostrumAction.WAIT)
                } else {
                    // ASKING_REALNAME is set before either branch. The login screen is started
                    // with request code 110, and context must be an Activity here or the cast
                    // throws.
                    changeState(State.ASKING_REALNAME)
                    // 手机号未绑定
                    if (!PluginManager.getApi(LoginService::class.java).isRealNameVerified) {
                        IMLog.logInfo(TAG_BIZ, "绑定手机号")
                        PluginManager.getApi(LoginService::class.java)
                                .startLoginForResult(context as Activity, 110)
                    } else {
                        // 实名认证
                        scope?.launch {
                            askRealName()
                        }
                    }
                }
            } else {
                IMLog.logInfo(TAG_STATE, "request task canceled, over")
            } //请求流程被取消
        }
    }

    /**
     * Sets ASKING_DEVICE_AUDIO_PERM, then calls onSuccess at once if the helper reports the
     * permissions held. Otherwise it closes the flow dialog and asks the user, and each answer is
     * acted on only if state has not moved on in the meantime.
     */
    fun checkDeviceAudioPermission(onSuccess: () -> Unit) {
        changeState(State.ASKING_DEVICE_AUDIO_PERM)
        val perms = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH, Manifest.permission.MODIFY_AUDIO_SETTINGS)
        val instance = PermissionHelper
        val appContext = CommonUtils.getAppContext();
        if (instance.hasPermissions(appContext, *perms)) {
            IMLog.logInfo(TAG_FORK, "has device audio permission, pass ")
            onSuccess()
        } else {
            dismissMcDialog()
            // context must be an Activity both for this request and for the follow-up dialog.
            instance.requestPermissions(
                    context as Activity, "room", perms,
                    {
                        IMLog.logInfo(TAG_FORK, "Grant audio permission ")
                        if (state == State.ASKING_DEVICE_AUDIO_PERM) {
                            onSuccess()
                        }
                    },
                    {
                        IMLog.logInfo(TAG_FORK, "Deny audio permission ")
                        if (state == State.ASKING_DEVICE_AUDIO_PERM) {
                            notifyResult(RostrumAction.CANCEL)
                        }
                    },
                    {
                        IMLog.logInfo(TAG_FORK, "Never ask audio permission ")
                        if (state == State.ASKING_DEVICE_AUDIO_PERM) {
                            // With the permission permanently denied, a non-dismissible dialog
                            // offers cancel or grant. The flow ends with CANCEL right after the
                            // dialog is shown, without waiting for the choice.
                            StyleSelectionDialog.Builder(context as Activity)
                                    .setTitle(context!!.getString(R.string.im_rtc_rostrum_speak_permission_request_tips))
                                    .setDismissible(false)
                                    .setLeftText(context!!.getString(R.string.common_cancel))
                                    .setRightText(context!!.getString(R.string.room_detail_btn_grant_perm))
                                    .setLeftListener(NoOpDialogAction)
                                    .setRightListener(ContextDialogAction(context!!))
                                    .build()
                                    .show()
                            notifyResult(RostrumAction.CANCEL)
                        }
                    })
        }
    }
}
