package app.player;

/**
 * The source a player falls back to while a retry of its own source is pending; the player
 * requires one before it reopens without a URL.
 */
public class FallbackSource {
    public FallbackSource() {
    }
}
