/*
 * Waits two seconds, then shows the room_video_open_douyin_live message if the room's resource
 * source is 3.
 */
package app.room.media

import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.R
import kotlinx.coroutines.delay

class ToastDouYinLiveLambda(private val manager: MediaManager) {
    suspend fun run() {
        delay(2 * 1000L)
        // The !! throws if roomInfo is null after the delay.
        val media = manager.session.roomInfo!!
        // 3: 抖音直播来源
        if (media.metaInfo.resourceSource == 3) {
            CommonUtils.applyContextSetting(
                "getContext()",
                R.string.room_video_open_douyin_live
            )
        }
    }
}
