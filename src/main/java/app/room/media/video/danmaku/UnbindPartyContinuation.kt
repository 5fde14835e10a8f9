/*
 * Ends the room's current party from the video menu. A loading dialog blocks the screen while the
 * unbind call runs on a background dispatcher. On success, the session state, player and video
 * view are torn down; on failure, only a toast is shown.
 */
package app.room.media.video.danmaku

import app.room.data.UnbindPartyCoroutine
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun VideoMenuPresenter.unbindParty() {
    val session = roomPresenter.session
    // A missing room info or id, or an id of zero or less, returns before any dialog is shown, so
    // nothing is visible to the user.
    val currentActivityId = session.roomInfo?.metaInfo?.currentActivityId ?: return
    if (currentActivityId <= 0) {
        return
    }
    activity.startLoading(activity.getString(R.string.room_video_menu_msg_unbinding_party), false)
    // The callbacks are read on the calling thread before the work moves to Dispatchers.Default.
    val sessionCallbacks = session.sessionCallbacks
    val result = withContext(Dispatchers.Default) {
        UnbindPartyCoroutine(sessionCallbacks, currentActivityId).invoke()
    }
    // The dialog closes before the result is checked, so it closes for both outcomes.
    activity.stopLoading()
    if (!result) {
        ToastUtils.showResource(activity, R.string.room_video_menu_msg_unbind_party_failed)
    } else {
        // On success the party's stay is closed before the media is stopped and the video
        // hidden.
        roomPresenter.session.sessionStateHolder.endActivity()
        videoPresenter.mediaManager.stop()
        videoPresenter.hideVideo()
    }
}
