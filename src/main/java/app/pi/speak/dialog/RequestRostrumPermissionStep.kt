/*
 * Fetches the user's rostrum permission for the flow's current game room and branches on the
 * response. If the permission is approved, it runs the success callback. If an application is
 * pending, it shows a waiting toast and reports WAIT. Anything else, including a null response,
 * shows a confirm dialog whose cancel paths report CANCEL and whose confirm path applies for
 * permission in the flow's scope, then reports WAIT. Each result is reported only while the flow
 * is still in ASKING_ROSTRUM_PERM, so late responses and clicks after the flow has moved on are
 * ignored. The dialog is kept in the flow's mcDialog field until it is dismissed.
 */
package app.pi.speak.dialog

import app.dialog.confirm.ConfirmDialogBuilder
import app.download.retry.CommonResp
import app.hybrid.monitor.util.CommonUtils
import app.im.event.IMLog
import app.im.service.PiMikeService
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.ss.android.common.lib.AppLogNewUtils
import kotlinx.coroutines.launch

private const val LOG_TAG = "Rostrum - fork"
private const val BIZ_LOG_TAG = "Rostrum - biz"

/**
 * 获取上台权限：有权限则直接执行[successCallback]；申请中则提示等待并走[RostrumAction.WAIT]；
 * 否则弹出申请弹窗，点击“取消”走[RostrumAction.CANCEL]，点击“确定”申请上台后走[RostrumAction.WAIT]
 */
class RequestRostrumPermissionStep(
    private val flow: RequestRostrumFlowCtrl,
    private val successCallback: () -> Unit
) {
    suspend fun execute() {
        // This suspends on a network call, and the flow state can change while it waits, which is
        // why the state is checked right after.
        val response = PiMikeService.getRostrumPerm(flow.currentRoomInfo.gameRoomId)
        if(flow.state == RequestRostrumFlowCtrl.State.ASKING_ROSTRUM_PERM) {
            IMLog.logInfo(LOG_TAG, "Request rostrum permission result: $response")
            when {
                // A null response fails both this check and the applying check, so it falls
                // through to the dialog branch.
                response?.isApproved() == true -> {
                    successCallback()
                }
                response?.isApplying() == true -> {
                    ToastUtils.showResource(CommonUtils.getContext(), R.string.im_rtc_rostrum_wait_pass)
                    flow.notifyResult(RostrumAction.WAIT)
                }
                else -> {
                    IMLog.logInfo(BIZ_LOG_TAG, "show dialog ask request up")
                    // This runs before mcDialog is reassigned further down.
                    flow.dismissMcDialog()
                    with(flow) {
                        val builder = ConfirmDialogBuilder(context!!)
                        builder.setCancelButtonVisible(true)
                        val msg = context!!.getString(R.string.im_rtc_rostrum_apply_dialog_content)
                        builder.setContent(msg)
                        // Touching outside or pressing back cancels the dialog, which reaches the
                        // cancel listener below and reports CANCEL, just as the cancel button
                        // does.
                        builder.dialog.setCanceledOnTouchOutside(true)
                        builder.dialog.setCancelable(true)
                        builder.dialog.setOnCancelListener {
                            IMLog.logInfo(LOG_TAG, "Dialog canceled in request rostrum dialog")
                            // The state is checked again because the dialog stays on screen after
                            // execute returns, and the flow may have left this state by the time
                            // the user acts.
                            if (flow.state == RequestRostrumFlowCtrl.State.ASKING_ROSTRUM_PERM) {
                                flow.notifyResult(RostrumAction.CANCEL)
                            }
                        }
                        val cancelText = context!!.getString(R.string.im_rtc_rostrum_apply_dialog_cancel)
                        builder.setCancelButton(cancelText) {
                            IMLog.logInfo(LOG_TAG, "Cancel in request rostrum dialog")
                            if (flow.state == RequestRostrumFlowCtrl.State.ASKING_ROSTRUM_PERM) {
                                flow.notifyResult(RostrumAction.CANCEL)
                            }
                        }
                        val okText = context!!.getString(R.string.im_rtc_rostrum_apply_dialog_ok)
                        builder.setConfirmButton(okText) {
                            IMLog.logInfo(LOG_TAG, "Confirm in request rostrum dialog, ${CommonUtils.getAccountLongValue()} - ${currentRoomInfo.metaInfo.roomId}")
                            if (flow.state == RequestRostrumFlowCtrl.State.ASKING_ROSTRUM_PERM) {
                                flow.run {
                                    // If scope is null, no application is sent and WAIT is not
                                    // reported, but the analytics event below still fires.
                                    scope?.launch {
                                        CommonUtils.getAccountLongValue()
                                        val roomId = currentRoomInfo.metaInfo.roomId
                                        val d = PiMikeService.applyRostrumPerm(roomId)
                                        IMLog.logInfo(BIZ_LOG_TAG, "Apply rostrum perm result: $d")
                                        // The toast appears only when the response code is 0,
                                        // while WAIT is reported whatever the apply call returned.
                                        if ((d as? CommonResp)?.baseResp?.code == 0) {
                                            ToastUtils.showResource(CommonUtils.getContext(), R.string.im_rtc_rostrum_wait_pass)
                                        }
                                        flow.notifyResult(RostrumAction.WAIT)
                                    }
                                    // The analytics event is built and sent synchronously, before
                                    // the launched application request finishes.
                                    val jo = flow.buildRequestJson()
                                    CommonUtils.putJsonValueSilently(jo, "pi_user_id_request", CommonUtils.getAccountLongValue())
                                    // Big-V users are tagged room_kol, and everyone else is tagged
                                    // with their member type in the room.
                                    if (flow.isBigV) {
                                        CommonUtils.putJsonValueSilently(jo, "pi_user_type_request", "room_kol")
                                    } else {
                                        CommonUtils.putJsonValueSilently(jo, "pi_user_type_request", currentRoomInfo.myMemberType)
                                    }
                                    CommonUtils.putJsonValueSilently(jo, "pi_conversation_short_id", currentRoomInfo.imRoomId)
                                    AppLogNewUtils.onEventV3("pi_send_platform_request", jo)
                                }
                            }
                        }
                        builder.setOnDismissListener {
                            // This clears the flow's reference whenever the dialog closes,
                            // whichever path closed it.
                            flow.mcDialog = null
                        }
                        flow.mcDialog = builder.dialog
                        flow.mcDialog?.show()
                    }
                }
            }
        } else {
            // The flow left ASKING_ROSTRUM_PERM during the fetch, so no result is reported and no
            // dialog is shown.
            IMLog.logInfo(LOG_TAG, "Canceled when asking rostrum permission ")
        }
    }
}
