/*
 * Shared process-wide store of active scene names and string metrics, which
 * BaseCollector.reportData joins into report extras and data.
 */
package app.monitor;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class SceneState {

    public volatile static SceneState instance;

    /**
     * Concurrent collections let scenes and metrics change while reportData iterates them, without
     * external locking.
     */
    public CopyOnWriteArraySet<String> scenes = new CopyOnWriteArraySet<>();
    public ConcurrentHashMap<String, String> metrics = new ConcurrentHashMap<>();

    public static SceneState getInstance() {
        if (instance == null) {
            synchronized (SceneState.class) {
                if (instance == null) {
                    instance = new SceneState();
                }
            }
        }
        return instance;
    }

}
