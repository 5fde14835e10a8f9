/*
 * Empty type passed to setPlaybackRate; it holds no fields.
 */
package media.player.core;

public final class PlaybackRate {
}
