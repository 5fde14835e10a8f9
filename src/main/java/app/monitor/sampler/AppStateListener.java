package app.monitor.sampler;

/**
 * A battery collector that follows the app's pause and resume and writes out its samples on
 * flush.
 */
public interface AppStateListener {

    void onPause();

    void onResume();

    void flush();
}
