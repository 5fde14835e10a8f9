/*
 * Connects the video presenter's UI listener to its media manager, so the media manager reports to
 * that listener once the runnable has run.
 */
package app.room.game.bridge

import com.bytedance.android.pi.room.room.media.video.VideoPresenter

internal class VideoPresenterRunnable(owner: GameActionCallbacks) : Runnable {
    private val owner = owner

    override fun run() {
        val roomPresenter = owner.roomPresenter
        val interactionManager: VideoPresenter = roomPresenter.videoPresenter
        val mediaManager = interactionManager.mediaManager
        val videoUiListener = interactionManager.videoUiListener
        // Each run sets the listener again from the presenter's current objects.
        mediaManager.setListener(videoUiListener)
    }
}
