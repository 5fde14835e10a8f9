/*
 * Forwards media states to the video UI; collectLatest cancels a running handler when a newer
 * state arrives.
 */
package app.room.media

import kotlinx.coroutines.flow.collectLatest

internal class OnStartSuspendLambda(private val videoUi: AbstractVideoUI) {
    public suspend fun run() {
        videoUi.mediaManager.mediaStateView.collectLatest {
            videoUi.onMediaStateChanged(it)
        }
    }
}
