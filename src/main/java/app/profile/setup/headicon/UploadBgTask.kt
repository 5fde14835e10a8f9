/*
 * Uploads the chosen head-icon background, using a picked image URI before a preset colour. It
 * returns the upload result, or null after reporting a failure when no bitmap could be made. It
 * returns an empty string when neither a URI nor a colour is set.
 */
package app.profile.setup.headicon

import com.bytedance.android.pi.log.PiLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CreateHeadIconPresenter.uploadHeadIconBgAsync(): String? {
    val uri = this.pendingBgUri
    if (uri != null || bgColorIndex >= 0) {
        val bgBitmap = if (uri != null) {
            withContext(Dispatchers.IO) {
                loadBgBitmap(uri)
            }
        } else {
            val color = gestureItems[maxOf(bgColorIndex, 0)].color
            withContext(Dispatchers.Default) {
                createBgBitmapContinuation(color)
            }
        }
        return if (bgBitmap != null) {
            HeadIconUtils.uploadBitmap(bgBitmap)
        } else {
            fragment.editProfileEvent.reportFailure(4, "create-bg-bitmap")
            null
        }
    }
    PiLog.i("Profile@Pi", "CreateHeadIconPresenter.uploadHeadIconBgAsync: no need to update bg")
    return ""
}
