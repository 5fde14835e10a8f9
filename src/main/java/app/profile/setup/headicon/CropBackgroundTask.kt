/*
 * Shows a loading indicator, then crops the background: a null URI shows a failure message,
 * otherwise the URI goes back to the caller as the "data" extra with RESULT_OK and the activity
 * finishes.
 */
package app.profile.setup.headicon

import android.app.Activity
import android.content.Intent
import app.ui.base.startLoadingWithDefaults
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R

suspend fun CropBgPresenter.cropBackground() {
    activity.startLoadingWithDefaults(
        activity.getString(R.string.profile_create_head_icon_msg_exporting_bg)
    )
    try {
        val uri = doCropBackground()
        if (uri == null) {
            ToastUtils.showResource(
                activity,
                R.string.profile_create_head_icon_msg_exporting_bg_failed
            )
        } else {
            activity.setResult(
                Activity.RESULT_OK,
                Intent().apply { putExtra("data", uri) })
            activity.finish()
        }
    } finally {
        // In finally, so loading stops even when the crop throws or the coroutine is cancelled.
        activity.stopLoading()
    }
}
