/*
 * Process-wide singleton holding the strategy on/off switch, a lazily created StrategyCenter and
 * the StrategyData statistics. getPlayStats builds a report map from the per-stream entries of
 * that data while holding the data object's monitor. setOverride records an explicit enable or
 * disable and marks the setting as overridden, which isDefault reports. isSupported only makes
 * sure the center exists and then returns false.
 */
package j.t.g.strategy;

import android.text.TextUtils;

import com.bytedance.vcloud.strategy.IStrategyEventListener;
import com.bytedance.vcloud.strategy.StrategyCenter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StrategyManager {

    public boolean overridden;
    public boolean enabled;
    public Map<Integer, Integer> counts;
    public StrategyCenter strategyCenter;
    public StrategyData state;

    public StrategyManager() {
        counts = new ConcurrentHashMap<>(5);
        state = new StrategyData();
        new ConcurrentHashMap<String, Object>();
    }

    public static StrategyManager getInstance() {
        // Holder-class idiom: the instance is created when InstanceHolder is first used, and class
        // initialisation makes that thread-safe.
        return InstanceHolder.instance;
    }

    public StrategyCenter getStrategyCenter() {
        // Built on first use and reused by later calls.
        if( this.strategyCenter == null ) {
            this.strategyCenter = new StrategyCenter(new StrategyListener());
        }
        return this.strategyCenter;
    }

    public Map<String, Object> getPlayStats(String streamId) {
        StrategyData state = this.state;
        Map<String, Object> stats = null;
        // A null or empty id returns null, not an empty map.
        if (!TextUtils.isEmpty(streamId)) {
            Map<String, StrategyData.PlayTask> ops;
            stats = new HashMap<String, Object>();
            int pauseCount = 0;
            int resumeCount = 0;
            synchronized (state) {
                ops = state.taskOps.get(streamId);
                if (ops != null) {
                    Map<String, Integer> data = new HashMap<String, Integer>();
                    // Pause and resume are reported as 0 whenever any task map exists for the
                    // stream.
                    data.put("pause", pauseCount);
                    data.put("resume", resumeCount);
                    stats.put("st_play_task_op", data);
                }
                if (state.preloadStats.size() > 0) {
                    // The shared preload map itself goes into the result, and it is included for
                    // any stream id.
                    stats.put("st_preload", state.preloadStats);
                }
                Map<String, Integer> durations = state.bufferDurations.get(streamId);
                if (durations != null) {
                    stats.put("st_buf_dur", durations);
                }
            }
        }

        return stats;
    }

    public boolean isDefault() {
        return !this.overridden;
    }

    public boolean isSupported() {
        getStrategyCenter();
        return false;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean setOverride(int override) {
        // -1 leaves the current setting untouched
        if (override != -1) {
            this.overridden = true;
            getStrategyCenter();
            // Example: an override of 1 enables, and 0 or any other value except -1 disables.
            this.enabled = 1 == override;
        }
        return this.enabled;
    }

    public static class InstanceHolder {
        public static final StrategyManager instance = new StrategyManager();
    }

    public class StrategyListener implements IStrategyEventListener {

    }
}
