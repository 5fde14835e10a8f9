/*
 * Gives each abstract AudioStateListener callback an empty body so a subclass overrides only what
 * it needs; onAudioRoute and onStreamStats keep the interface's own empty defaults.
 */
package app.im.service

// 空实现的适配器，子类按需覆写
open class AudioStateListenerAdapter : AudioStateListener {
    override fun onLocalAudioState(state: Int) {}
    override fun onAudioStatus(uid: String, connected: Boolean, state: Int) {}
    override fun onLocalMute(mute: Boolean, scene: Int) {}
    override fun onVolumeIndication(volumes: Map<String, Int>, total: Int) {}
    override fun onUserAudioVolume(uid: String, volume: Int, vad: Int) {}
    override fun onRemoteAudioStats(uid: String, bitrate: Int, loss: Int) {}
    override fun onRemoteAudioStateChanged(uid: String, state: RemoteAudioState, reason: Int) {}
}
