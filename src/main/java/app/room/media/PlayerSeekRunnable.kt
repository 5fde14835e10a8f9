package app.room.media

class PlayerSeekRunnable(private val manager: MediaManager, private val positionMs: Long) : Runnable {
    override fun run() {
        // positionMs is fixed at construction, so a later seek needs a new Runnable.
        manager.session.sessionAudioManager.clearActivity(positionMs)
    }
}
