package app.im.presenter

import android.app.Dialog
import android.view.View

/**
 * Ignores both the dialog and the view; every click forwards to gameRtcService.onConfirmClick.
 */
class DialogClickListener(private val gameRtcService: GroupQuickMikePresenter) : Function2<@ParameterName("dialog") Dialog, @ParameterName("v") View, Unit> {
    override fun invoke(dialog: Dialog, v: View) {
        gameRtcService.onConfirmClick()
    }
}
