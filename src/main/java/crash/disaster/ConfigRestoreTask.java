/*
 * Scans the manager's strategy map for entries whose remaining delay has run out, and calls
 * requestQuotaState for each expired aid with its path. The lock on the strategies map is held for
 * the scan and for every request. An empty map returns before the restore event is logged, and any
 * exception is swallowed.
 */
package crash.disaster;

import java.util.HashMap;
import java.util.Map;

import app.crash.sdk.AppEnvironment;
import app.crash.sdk.EventLogger;

public class ConfigRestoreTask implements Runnable {

    public final DisasterManager store;

    public ConfigRestoreTask(DisasterManager delayHandler) {
        this.store = delayHandler;
    }

    @Override
    public void run() {
        final DisasterManager fileMgr = store;
        if (AppEnvironment.runtime.isDebugMode()) {
        }
        try {
            synchronized (fileMgr.strategies) {
                if (fileMgr.strategies.size() <= 0) {
                    return;
                }
                // 收集已到期的策略，随后逐个恢复
                HashMap<String, String> aidPathMap = new HashMap<>();
                for (Map.Entry<String, StrategyRecord> entry : fileMgr.strategies.entrySet()) {
                    if (entry == null)
                        continue;
                    StrategyRecord strategy = entry.getValue();
                    if (strategy == null)
                        continue;
                    // A delay of zero or less means the strategy's wait has expired.
                    long delay = fileMgr.computeDelay(strategy);
                    if (delay <= 0) {
                        // Keyed by aid, so two expired strategies with the same aid collapse into
                        // one request using whichever path the iteration put last.
                        aidPathMap.put(strategy.aid, strategy.path);
                    }
                }
                for (Map.Entry<String, String> aidMaps : aidPathMap.entrySet()) {
                    // Still inside the synchronized block, so requestQuotaState runs while the
                    // strategies lock is held.
                    fileMgr.requestQuotaState(aidMaps.getKey(), aidMaps.getValue());
                }
            }
            EventLogger.log("DST_CHECK_RESTORE", "");
        } catch (Throwable ignored) {
        }

    }
}
