package media.player.core;

/**
 * The engine client that owns a surface callback: SurfaceCallbackAdapter reports the surface
 * life-cycle of the client's holder back to it.
 */
public interface PlayerClientHost {
}
