/*
 * Callback contract for audio events from local capture, routing, volume reporting and remote
 * users; implementers receive each event through one method.
 */
package app.im.service

interface AudioStateListener {
    fun onLocalAudioState(state: Int)
    fun onLocalMute(mute: Boolean, scene: Int)
    /**
     * Only this and onStreamStats have default empty bodies.
     */
    fun onAudioRoute(value: Int) {}
    fun onAudioStatus(uid: String, connected: Boolean, state: Int)
    fun onUserAudioVolume(uid: String, volume: Int, vad: Int)
    fun onVolumeIndication(volumes: Map<String, Int>, total: Int)
    fun onRemoteAudioStats(uid: String, bitrate: Int, loss: Int)
    fun onStreamStats(roomId: String, userId: String, bitrate: Int, ssrc: Int, fps: Int, lost: Int) {}
    fun onRemoteAudioStateChanged(uid: String, state: RemoteAudioState, reason: Int)
}
