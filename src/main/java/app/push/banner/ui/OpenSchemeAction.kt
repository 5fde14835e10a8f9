/*
 * Dialog button handler that opens the banner's scheme from the given activity, logs a
 * "handle_btn" push event and the bubble click, then dismisses the dialog.
 */
package app.push.banner.ui

import android.app.Activity
import android.app.Dialog
import android.net.Uri
import android.view.View
import ads.schema.handler.AdsSchemaHandler
import app.push.innerpush.InnerPushLog
import com.bytedance.android.pi.push.innerpush.model.NotificationBannerInfo

class OpenSchemeAction(
    private val activity: Activity,
    private val info: NotificationBannerInfo
) : Function2<Dialog, View, Unit> {

    override fun invoke(
        dialog: Dialog,
        viewTmp: View
    ) {
        // The scheme is parsed as a Uri and turned back into a string before it is passed on, with
        // null as the third argument.
        AdsSchemaHandler.openSchemaForPackage(
            activity,
            Uri.parse(info.data.scheme).toString(), null
        )
        InnerPushLog.clickPushLog(info.logPb, "handle_btn")
        InnerPushLog.reportClickBubble(info.bubbleId)
        dialog.dismiss()
    }

}
