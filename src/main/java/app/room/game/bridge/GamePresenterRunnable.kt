/*
 * A Runnable that reads the room presenter's video presenter when run and does nothing else with
 * it.
 */
package app.room.game.bridge

import com.bytedance.android.pi.room.room.media.video.VideoPresenter
import java.util.Objects

internal class GamePresenterRunnable(owner: GameActionCallbacks) : Runnable {
    private val owner = owner

    override fun run() {
        val roomPresenter = owner.roomPresenter
        val interactionManager: VideoPresenter = roomPresenter.videoPresenter
        // Throws NullPointerException if the video presenter is null.
        Objects.requireNonNull(interactionManager)
    }
}
