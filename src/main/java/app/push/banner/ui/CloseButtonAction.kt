/*
 * Dialog close-button handler that logs the bubble click and a "close_btn" push event, then
 * dismisses the dialog.
 */
package app.push.banner.ui

import android.app.Dialog
import android.view.View
import app.push.innerpush.InnerPushLog
import com.bytedance.android.pi.push.innerpush.model.NotificationBannerInfo

class CloseButtonAction(
    private val info: NotificationBannerInfo
) : Function2<Dialog, View, Unit> {

    override fun invoke(
        dialog: Dialog,
        viewTmp: View
    ) {
        InnerPushLog.reportClickBubble(info.bubbleId)
        InnerPushLog.clickPushLog(info.logPb, "close_btn")
        dialog.dismiss()
    }

}
