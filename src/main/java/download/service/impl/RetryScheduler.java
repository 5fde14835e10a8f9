/*
 * Makes one pass over a NetworkMonitor's retry entries, picks those that may retry now on the
 * current network, and asks the monitor to schedule each one. It does nothing when pendingCount is
 * zero or below, or when the network type is 0.
 */
package download.service.impl;

import java.util.ArrayList;

public class RetryScheduler implements Runnable
{
    public final NetworkMonitor manager;
    public final int minPriority;
    public final boolean forceRestart;

    public RetryScheduler(final NetworkMonitor manager, final int minPriority, final boolean forceRestart) {
        this.manager = manager;
        this.minPriority = minPriority;
        this.forceRestart = forceRestart;
    }

    @Override
    public void run() {
        try {
            if (this.manager.pendingCount <= 0) {
                return;
            }
            // Network type 2 is the only type that lets wifiOnly entries through.
            final int networkType = this.manager.currentNetworkType();
            if (networkType == 0) {
                return;
            }
            final int pendingCount = this.manager.pendingCount;
            final long now = System.currentTimeMillis();
            final ArrayList<NetworkMonitor.RetryEntry> candidates = new ArrayList<NetworkMonitor.RetryEntry>();
            // Candidates are gathered under the entries lock, and scheduleRetry is called only
            // after that lock is released.
            synchronized (this.manager.entries) {
                for (int i = 0; i < this.manager.entries.size(); ++i) {
                    final NetworkMonitor.RetryEntry entry = this.manager.entries.valueAt(i);
                    if (entry != null) {
                        // Entry may be retried now on the current network
                        boolean eligible = entry.enabled && entry.priority >= this.minPriority && entry.retryCount.get() < entry.maxRetry && (!entry.wifiOnly || networkType == 2) && (this.forceRestart || now - entry.lastAttemptMillis.get() >= entry.intervalMillis);
                        if (eligible) {
                            if (this.forceRestart) {
                                // With forceRestart the elapsed-interval test is skipped and
                                // cooldown is set to the interval. Example: interval 30000 ms and
                                // last attempt 10000 ms ago: skipped normally, picked with
                                // forceRestart.
                                entry.cooldown.set(entry.intervalMillis);
                            }
                            candidates.add(entry);
                        }
                    }
                }
            }
            for (final NetworkMonitor.RetryEntry entry2 : candidates) {
                // The false argument is passed the same way for every candidate; any exception
                // ends the pass without scheduling the remaining entries.
                this.manager.scheduleRetry(entry2.taskId, networkType, false);
            }
        }
        catch (Exception ex) {}
    }
}
