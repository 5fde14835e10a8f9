package lib.media.video;

/**
 * The app's callback on a video engine. The engine's event paths read it from the engine when
 * its events cannot be posted to the main thread.
 */
public interface PlayerEventCallback {
}
