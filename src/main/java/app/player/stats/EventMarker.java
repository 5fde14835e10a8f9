package app.player.stats;

/**
 * Base of the engine's event logger: the two playback facts every logger carries.
 */
public abstract class EventMarker {
    public boolean looping;
    public long startTime;
}
