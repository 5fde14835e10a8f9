/*
 * Runnable that shows the play-failed message through CommonUtils; it holds no state.
 */
package app.room.media

import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.R

class PlayFailedToastRunnable : Runnable {
    /**
     * 播放失败
     */
    override fun run() {
        CommonUtils.applyContextSetting(
            "getContext()",
            R.string.room_main_msg_play_video_failed
        )
    }
}
