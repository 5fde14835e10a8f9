/*
 * Arms the tip's auto-dismiss timer when its enter animation ends. It removes any pending copy
 * first, so only one is queued, then waits displayDurationMs (5000 by default).
 */
package app.dialog.tips

import android.view.animation.Animation
import app.info.AppUtil

class AutoDismissListener(val tipsDialog: TipsDialog) : AnimationPlayer.SimpleAnimationListener() {
    override fun onAnimationEnd(animation: Animation) {
        val delayMs = tipsDialog.builder.displayDurationMs
        AppUtil.getMainHandler().removeCallbacks(tipsDialog.autoDismissTask)
        AppUtil.getMainHandler().postDelayed(tipsDialog.autoDismissTask, delayMs)
    }
}
