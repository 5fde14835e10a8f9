package app.video.core.config;

/**
 * Marks the object that takes the player engine's global settings (the player controller); the
 * engine holds it only by this type and asks nothing of it.
 */
public interface PlayerListener {
}
