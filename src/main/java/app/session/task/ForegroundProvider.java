package app.session.task;

/**
 * Abstraction for providing foreground state.
 */
public interface ForegroundProvider {
    /**
     * @return true if the app is in foreground; false otherwise.
     */
    boolean isForeground();
}
