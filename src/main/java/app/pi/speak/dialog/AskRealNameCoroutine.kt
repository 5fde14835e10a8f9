/*
 * Asks the server whether the current user has passed real-name verification, then moves the
 * rostrum request on from RequestRostrumFlowCtrl state ASKING_REALNAME. A verified user with
 * isManagerOrOwner gets a confirm dialog, and its buttons, show, dismiss and cancel events all
 * report back to the controller. Any other verified user gets SUCCESS at once. An unverified user
 * moves to WAIT_REALNAME, and the configured schema is opened if there is one. A missing answer
 * gives INVALID.
 */
package app.pi.speak.dialog

import app.ui.dialog.PiDialogConfigHolder
import app.dialog.confirm.ConfirmDialogBuilder
import app.im.event.IMLog
import app.im.service.PiMikeService
import ads.schema.handler.AdsSchemaHandler
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog

internal suspend fun RequestRostrumFlowCtrl.askRealName() {
    IMLog.logInfo("Rostrum - biz", "request getSelfRealNameInfo")
    val resp = PiMikeService.getSelfRealNameInfo()
    // The state is read again after the suspending call because the flow may have been cancelled
    // while it waited. In that case the response is dropped and no result is sent.
    if (state != RequestRostrumFlowCtrl.State.ASKING_REALNAME) {
        IMLog.logInfo("Rostrum - fork", "ask real name task canceled, over")
    } else {
        IMLog.logInfo("Rostrum - fork", "response getSelfRealNameInfo $resp")
        // If resp, info or isAuth is null, the else branch is taken.
        when (resp?.info?.isAuth) {
            true -> {
                if (isManagerOrOwner) {
                    IMLog.logInfo("Rostrum - fork", "Show confirm dialog to for owner/manager. ")
                    // The state is switched before the dialog exists so that the cancel listener
                    // below sees WAITING_CONFIRM_DIALOG. dismissMcDialog closes any earlier dialog
                    // before mcDialog is replaced.
                    changeState(RequestRostrumFlowCtrl.State.WAITING_CONFIRM_DIALOG)
                    dismissMcDialog()
                    val builder = ConfirmDialogBuilder(context!!)
                    builder.setContent(context!!.getString(R.string.im_rtc_rostrum_dup_confirm_up))
                    builder.setCancelButtonVisible(true)
                    builder.setConfirmButtonPrimary(false)
                    builder.setCancelButton(context!!.getString(R.string.common_cancel), CancelRostrumClickListener(this))
                    builder.setConfirmButton(context!!.getString(R.string.im_rtc_rostrum_dup_confirm_up_ok), ConfirmRostrumClickListener(this))
                    builder.dialog.setOnShowListener(DialogShowListener(this))
                    builder.setOnDismissListener(DialogDismissListener(this))
                    builder.dialog.setCancelable(true)
                    builder.dialog.setCanceledOnTouchOutside(true)
                    // A back press or outside tap ends the wait on this dialog as Cancel does.
                    builder.dialog.setOnCancelListener {
                        if (state == RequestRostrumFlowCtrl.State.WAITING_CONFIRM_DIALOG) {
                            notifyResult(RostrumAction.CANCEL)
                        }
                    }
                    // Keeping the dialog in mcDialog lets dismissMcDialog close it later.
                    mcDialog = builder.dialog
                    mcDialog?.show()
                } else {
                    notifyResult(RostrumAction.SUCCESS)
                }
            }
            false -> {
                // This branch sends no result, so the flow stays in WAIT_REALNAME. If
                // dialogConfigValue is null, nothing is opened either.
                changeState(RequestRostrumFlowCtrl.State.WAIT_REALNAME)
                val dialogContext = context!!
                val schema = PiDialogConfigHolder.dialogConfigValue
                if (schema != null) {
                    PiLog.i("LynxPopupDialog", "schema:$schema")
                    AdsSchemaHandler.openSchema(dialogContext, schema)
                }
            }
            else -> notifyResult(RostrumAction.INVALID) // 错误
        }
    }
}
