package app.room.data

import app.im.service.AudioStateListener
import app.im.service.AudioStateListenerAdapter
import app.im.service.AudioStateSource
import app.im.service.RemoteAudioState
import app.room.data.RoomSessionManager.RoomSession

/**
 * Listens to audio events for [session] and exits [PhantomRoom] when [session] is the current one
 * but should not enter the room.
 */
 class RoomSessionManager2(private val session: RoomSession) {
    var callback: AudioStateSource? = null
    val listener: AudioStateListener = Listener()

    private inner class Listener : AudioStateListenerAdapter() {
        override fun onAudioRoute(route: Int) {
            PhantomRoom.run {
                val current = currentSession
                // Identity comparison, so only this manager's own session can trigger the exit,
                // never another session with equal contents.
                if (session === current && current != null && !shouldEnterRoom(current)) {
                    exit()
                }
            }
        }

        // Every other audio event is ignored; only a route change can make this listener leave the
        // room.
        override fun onRemoteAudioStateChanged(uid: String, state: RemoteAudioState, reason: Int) {
        }
    }
}
