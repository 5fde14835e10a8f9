package app.player.render.config;

/**
 * The render options a player hands its texture renderer once the surface exists; a new player
 * (or a reset) starts from a fresh instance.
 */
public class RenderConfig {
    public RenderConfig() {
    }
}
