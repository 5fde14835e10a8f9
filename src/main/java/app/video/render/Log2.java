package app.video.render;

/**
 * Logging hook of the render layer: the app publishes one environment listener for the process
 * (under the class lock), which the renderer consults for its environment.
 */
public final class Log2 {
    /** Marker for the object that stands for the app's environment to the renderer. */
    public interface EnvironmentListener {
    }

    /** The published listener, or null before a player has published one. */
    public static EnvironmentListener environmentListener;

    private Log2() {
    }

    public static synchronized EnvironmentListener getEnvironmentListener() {
        return environmentListener;
    }
}
