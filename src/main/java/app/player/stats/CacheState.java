package app.player.stats;

/**
 * The media loader's cache state for the play session's stats; flag is set to 1 when the player
 * reported a stall that differs from the logger's own state (as BufferState.diffFlag).
 */
public class CacheState {
    public PlaybackStats2 stats;
    public int flag;
}
