/*
 * Base for video views holding a media manager and reacting to room video-state changes.
 */
package app.room.media

import room.model.VideoState

internal abstract class AbstractVideoUI(val mediaManager: MediaManager) : CoroutineScopeHolder() {
    /**
     * 媒体状态变化
     *
     * @param mediaState 房间视频状态
     *
     */
    abstract suspend fun onMediaStateChanged(mediaState: VideoState)
}
