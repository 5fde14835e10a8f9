/*
 * Shows a centered loading dialog over an activity, with an optional caption; the user cannot
 * cancel it by touch or the back key. The activity is held weakly, so the helper does not keep it
 * alive. The dialog is created once and reused on later show calls, while its content view is
 * inflated anew each time.
 */
package app.media.base

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.bytedance.android.pi.R
import java.lang.ref.WeakReference

class LoadingDialogHelper(activity: Activity, text: String?) {
    var loadingDialog: ActivityDialog? = null
    var text: String? = text
    /**
     * Weak so a helper that outlives the activity does not keep it alive; show returns early once
     * the reference has been cleared.
     */
    var activityRef : WeakReference<Activity> ?= WeakReference(activity)

    fun show() {
        if (activityRef?.get() == null) return
        val activity = activityRef?.get() ?: return
        // Only the first show builds the dialog; later calls restyle and refill the same instance.
        if (loadingDialog == null) {
            loadingDialog = ActivityDialog(activity, R.style.media_chooser_loading_dialog_style)
        }
        loadingDialog?.setCanceledOnTouchOutside(false)
        loadingDialog?.setCancelable(false)
        val judgeDialogWindow = loadingDialog?.window
        if (judgeDialogWindow != null) {
            judgeDialogWindow.setGravity(Gravity.CENTER)
        }
        judgeDialogWindow?.setBackgroundDrawableResource(R.color.transparent)

        val dialogContentView = LayoutInflater.from(activity)
            .inflate(R.layout.mc_loading_dialog, null)
        val loadingDialogText = dialogContentView.findViewById<TextView>(R.id.loading_dialog_text)
        // Null or empty text hides the caption view entirely instead of leaving a blank line.
        if (!TextUtils.isEmpty(text)) {
            loadingDialogText.visibility = View.VISIBLE
            loadingDialogText.text = text
        } else {
            loadingDialogText.visibility = View.GONE
        }
        loadingDialog?.setContentView(dialogContentView)
        try {
            loadingDialog?.show()
        } catch (e: Exception) {
        }
    }

}
