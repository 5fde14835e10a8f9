package lib.core.gecko.task.loop;

import j.g.gecko.GeckoConfig2;

/**
 * Holds the process-wide update config that GeckoManager builds from the global config, for the
 * start-up work that runs after it.
 */
public class LoopManager {
    private static volatile LoopManager instance;

    /** Set once by GeckoManager.init; null before that. */
    public volatile GeckoConfig2 config;

    public static LoopManager getInstance() {
        if (instance == null) {
            synchronized (LoopManager.class) {
                if (instance == null) {
                    instance = new LoopManager();
                }
            }
        }
        return instance;
    }
}
