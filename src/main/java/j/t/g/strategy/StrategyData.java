/*
 * Groups the mutable, per-stream strategy statistics: play task operations, preload stats shared
 * across streams, and buffer durations by name.
 */
package j.t.g.strategy;

import java.util.HashMap;
import java.util.Map;

public class StrategyData {
    public final Map<String, Map<String, PlayTask>> taskOps = new HashMap<String, Map<String, PlayTask>>();
    public final Map<String, Object> preloadStats = new HashMap<String, Object>();
    public final Map<String, Map<String, Integer>> bufferDurations = new HashMap<String, Map<String, Integer>>();

    public class PlayTask {
    }
}
