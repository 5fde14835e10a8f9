package app.room.media.video.danmaku

import kotlinx.coroutines.flow.collectLatest

internal suspend fun ClickContainer.observePlayState() {
    // collectLatest cancels a still-running handler when a newer state arrives, so only the latest
    // state is applied.
    controlsPresenter.mediaStateView.collectLatest { viewState ->
        onPlayerStateChanged(viewState)
    }
}
