package vendor.perf.gpm.monitor.api;

/**
 * Told by the game performance monitor (GPM) when a game scene starts and ends, with the scene's
 * name and its extra text.
 */
public interface LoadCompleteCallback {
    void onSceneStart(String sceneName, String extra);

    void onSceneEnd(String sceneName, String extra);
}
