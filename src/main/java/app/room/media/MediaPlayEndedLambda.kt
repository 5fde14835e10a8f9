/*
 * Continues playback after an episode ends by asking the room service for the next one. The answer
 * is then weighed against the current room state. If the party is no longer active, the manager
 * stops. If the response failed, the player restarts at 0. Otherwise the room-info flow receives
 * the new episode and URL with progress reset, and the player resumes if the session's info holds
 * that URL.
 */
package app.room.media

import android.os.SystemClock
import app.party.room.payload.RoomService
import com.bytedance.android.pi.log.PiLog
import kotlinx.coroutines.flow.update

/**播放结束时根据roomId请求下一集的视频资源并播放, 以实现连播功能*/
class MediaPlayEndedLambda(private val roomId: Long, private val activityId: Long, private val episode: Int, private val manager: MediaManager) {
    suspend fun run() {
        // The query runs before the state check, so it is sent even if the party has since ended.
        // Never null in practice: without an answer the service returns a failed local object.
        val response = RoomService.queryPlayNextEpisode(
            roomId,
            activityId,
            episode
        ) ?: return
        val roomInfo = manager.session.roomInfo
        // If any of these three checks fails, the room counts as not partying and playback stops.
        if (roomInfo == null || roomInfo.metaInfo.currentActivityId == 0L
            || roomInfo.metaInfo.currentActivityState.toInt() != 20
        ) {
            PiLog.i(
                "Room@Pi",
                "MediaManager.onMediaPlayEnded: checked again and it's not partying"
            )
            manager.stop()
            return
        }
        // A nonzero code replays the current media from 0 instead of advancing.
        if (response.baseResp.code != 0) {
            manager.player?.play(0L)
            return
        }
        val nextEpisode = response.nextEpisodeNum
        val mediaUrl = response.resourceUrl
        val info = manager.session.roomInfo

        info?.let {
            val session = manager.session

            session.roomInfoFlow.update { current ->
                if (current.errorCode == 0) {
                    current.clone().also { updated ->
                        updated.metaInfo.episode = nextEpisode
                        updated.metaInfo.mediaUrl = mediaUrl
                        updated.metaInfo.playInfo.progressMs = 0
                        updated.metaInfo.playInfo.fetchTime = SystemClock.uptimeMillis()
                        updated.session = session
                    }
                } else {
                    current
                }
            }

            // it was read before the flow update, so play only runs when that object carries the
            // new URL.
            if (it.metaInfo.mediaUrl == mediaUrl) {
                manager.player?.play()
            }
        }
    }
}
