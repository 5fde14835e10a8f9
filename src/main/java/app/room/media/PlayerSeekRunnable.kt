package app.room.media

class PlayerSeekRunnable(private val manager: MediaManager, private val activityId: Long) : Runnable {
    override fun run() {
        // activityId is fixed at construction; the session's tracker starts that party's stay.
        manager.session.sessionStateHolder.beginActivity(activityId)
    }
}
