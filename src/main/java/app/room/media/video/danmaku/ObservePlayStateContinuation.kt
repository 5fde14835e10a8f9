/*
 * Feeds each media state to onPlayerStateChanged; collectLatest cancels any unfinished handler.
 */
package app.room.media.video.danmaku

import kotlinx.coroutines.flow.collectLatest

internal suspend fun VideoControl.observePlayState() {
    mediaManager.mediaStateView.collectLatest { viewState ->
        onPlayerStateChanged(viewState)
    }
}
