/*
 * Answers every ActivityHandler question with false and ignores every dialog event, so nothing is
 * intercepted, filtered or reported here. To add behaviour, put it in the matching method. The
 * interface's other methods depend on these answers, for example interceptShow returning true
 * would presumably stop a dialog from showing.
 */
package app.share.impl

import android.app.Activity
import j.g.x0.a.b.a.bridge.ActivityHandler
import j.g.x0.a.b.a.model.ClickType
import j.g.x0.a.b.a.model.RecognizeTokenModel
import app.share.dialog.ShareDialogHost

/**
 * General operation callback
 *
 */
class ShareDialogListener : ActivityHandler {
    override fun handleActivity(
        activity: Activity?,
        dataModel: RecognizeTokenModel?
    ): Boolean {
        return false
    }

    override fun onDialogShown(dialog: ShareDialogHost?, dataModel: RecognizeTokenModel?) {
    }

    override fun shouldFilterRecognizeToken(activity: Activity?): Boolean {
        return false
    }

    override fun skipForegroundCheck(activity: Activity?): Boolean {
        return false
    }

    override fun interceptShow(dialog: ShareDialogHost?): Boolean {
        return false
    }

    override fun onAction(
        dialog: ShareDialogHost?,
        clickType: ClickType?,
        dataModel: RecognizeTokenModel?
    ) {
    }

    override fun reportEvent(isToken: Boolean, tag: String?, label: String?) {
    }

    override fun dispatch(dialog: ShareDialogHost?, dataModel: RecognizeTokenModel?) {
    }

}
