/*
 * Lists four playback states: stopped, playing, paused and error.
 */
package player.renderer;

public enum PlayerState {
    STOPPED,
    PLAYING,
    PAUSED,
    ERROR
}
