package app.room.data

import app.im.service.AudioStateListenerAdapter
import app.im.service.AudioStateSource
import app.im.service.RemoteAudioState

/**
 * Listens to audio events for [session] and exits [PhantomRoom] when [session] is the current one
 * but should not enter the room.
 */
 class RoomSessionManager2(private val session: RoomSession) {
    var callback: AudioStateSource? = null
    private val listener = Listener()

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
        override fun onUserAudioEnabled(uid: String, enabled: Boolean, elapsed: Int) {
        }

        override fun onRemoteStreamStats(roomId: String, uid: String, code: Int, reason: Int, elapsed: Int, extra: Int) {
        }

        override fun onConnectionStateChanged(connected: Boolean, reason: Int) {
        }

        override fun onUserJoined(userId: String, code: Int, elapsed: Int) {
        }

        override fun onUserVolume(uid: String, volume: Int, elapsed: Int) {
        }

        override fun onRemoteAudioStateChanged(uid: String, state: RemoteAudioState, reason: Int) {
        }
    }
}
