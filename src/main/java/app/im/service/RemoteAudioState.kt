/*
 * Remote audio stop/start states; value is a plain constructor parameter, not a property.
 */
package app.im.service

enum class RemoteAudioState(value: Int) {
    REMOTE_AUDIO_STATE_STOP(0),
    REMOTE_AUDIO_STATE_START(1)
}
