/*
 * Asks the local user to confirm taking uid off the stage, and picks the dialog text by counting
 * status-2 entries in the fetched info. The lookup runs on the caller's dispatcher, the dialog is
 * built on Dispatchers.Main, and confirming starts the kick in a GlobalScope coroutine.
 */
package app.im.event

import android.content.Context
import app.core.locator.PluginManager
import app.dialog.confirm.ConfirmDialogBuilder
import app.chat.data.RtcMemberList
import app.identity.api.RoomService
import app.im.service.PiMikeService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch

/**
 * 执行踢人
 */
suspend fun realKickUser(
    array: LongArray,
    uid: Long,
    context: Context,
    roomId: Long
) {
    // Info covers only the ids in array, so the counts below reflect those users only; a null
    // response leaves mcCount 0 and isMCUser false.
    val response = PiMikeService.getPartyMcInfo(array)
    var isMCUser = false
    var mcCount = 0
    if (response != null) {
        // Example: uid with status 2 and another id with status 1 give mcCount 1 and isMCUser
        // true, so the warning dialog follows.
        for (info in response.partyMCInfoMap?.values.orEmpty()) {
            //大V数量
            if (info.status == 2) {
                //大V加一
                mcCount++
            }
            //判断是否为被踢大V
            if (uid == info.userId) {
                //被踢为大V
                if (info.status == 2) {
                    //标记
                    isMCUser = true
                }
            }
        }
    }
    //切换到主线程
    withContext(Dispatchers.Main) {
        // Two status-2 entries, or uid not at status 2, fall through to the plain dialog in the
        // else branch.
        if (mcCount == 1 && isMCUser) {
            val confirmDialogBuilder = ConfirmDialogBuilder(context)
            confirmDialogBuilder.setContent("请下此用户者后，讲台将关闭")
            confirmDialogBuilder.setConfirmButton("确认") {
                //请下v
                GlobalScope.launch {
                    // Uses the roomId argument and -1 as the RTC room id, while the else branch's
                    // kickOutRequest reads the room id from the current room itself.
                    val kickOutResponse = PiMikeService.kickOutUser(roomId, uid,-1)
                    IMLog.logInfo("RtcKickUtils", "最后一个大V被踢$kickOutResponse")
                    val roomService = PluginManager.getApi(RoomService::class.java)
                    //请下麦流程
                    roomService.getCurrentRoom()?.let {
                        // Skipped when no room is current, although the kick request above has
                        // already been sent.
                        MikeEventUtils.onDaisKickOut(it,RtcMemberList.currentRoomId)
                    }
                }
            }
            confirmDialogBuilder.setConfirmButtonPrimary(false)
            confirmDialogBuilder.setCancelButton("取消") {
            }
            confirmDialogBuilder.setCancelButtonVisible(true)
            confirmDialogBuilder.dialog
                .setCancelable(false)
            confirmDialogBuilder.dialog
                .setCanceledOnTouchOutside(true)
            confirmDialogBuilder.dialog
                .show()
        } else {

            val confirmDialogBuilder = ConfirmDialogBuilder(context)
            confirmDialogBuilder.setContent("确认将其请下讲台")
            confirmDialogBuilder.setConfirmButton("确认") {
                //请下v
                GlobalScope.launch {
                    kickOutRequest(uid, -1)
                }
            }
            confirmDialogBuilder.setConfirmButtonPrimary(false)
            confirmDialogBuilder.setCancelButton("取消") {
            }
            confirmDialogBuilder.setCancelButtonVisible(true)
            confirmDialogBuilder.dialog
                .setCancelable(false)
            confirmDialogBuilder.dialog
                .setCanceledOnTouchOutside(true)
            confirmDialogBuilder.dialog
                .show()
        }
    }
}
