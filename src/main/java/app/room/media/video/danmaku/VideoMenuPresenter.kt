/*
 * Handles clicks in the video popup menu. Every click first dismisses the popup, then acts on the
 * button id. Both server calls run on the activity's lifecycleScope, which cancels them with the
 * activity. Each call shows a blocking loading dialog while the request runs on
 * Dispatchers.Default. Afterwards, the result handling runs back on the main thread. Stopping
 * playback and ending the party both stop the media and hide the video when the call succeeds.
 */
package app.room.media.video.danmaku

import android.view.View
import android.widget.PopupWindow
import androidx.lifecycle.lifecycleScope
import app.room.data.stopVideoJob
import app.hybrid.monitor.util.CommonUtils
import app.ui.binding2.FourTextBinding
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.room.PiRoomActivity
import com.bytedance.android.pi.room.room.RoomPresenter
import com.bytedance.android.pi.room.room.media.video.VideoPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoMenuPresenter(
    val activity: PiRoomActivity,
    val roomPresenter: RoomPresenter,
    val videoPresenter: VideoPresenter
) : View.OnClickListener {
    
    /**
     * Set by whoever shows the menu; onClick dismisses it for any clicked view.
     */
    var popupWindow: PopupWindow? = null
    var menuBinding: FourTextBinding? = null

    override fun onClick(v: View) {
        popupWindow?.dismiss()
        when (v.id) {
            R.id.btn_floating_room -> {
                // Passes false to the overlay permission request used for the floating room.
                videoPresenter.requestOverlayPermission(false)
            }
            R.id.btn_stop_playing -> {
                activity.lifecycleScope.launch {
                    activity.startLoading(activity.getString(R.string.room_video_menu_msg_stopping_play), false)
                    val sessionCallbacks = roomPresenter.session.sessionCallbacks
                    val result = withContext(Dispatchers.Default) {
                        sessionCallbacks.stopVideoJob()
                    }
                    activity.stopLoading()
                    // A failed stop leaves the player running and only shows a toast.
                    if (!result) {
                        ToastUtils.showResource(activity, R.string.room_video_menu_msg_stop_playing_failed)
                    } else {
                        videoPresenter.mediaManager.stop()
                        videoPresenter.hideVideo()
                    }
                }
            }
            R.id.btn_change_resource -> {
            }
            // The unbind logic lives in the unbindParty extension, which returns early when the
            // room has no current party.
            R.id.btn_stop_party -> {
                activity.lifecycleScope.launch {
                    unbindParty()
                }
            }
        }
    }
}
