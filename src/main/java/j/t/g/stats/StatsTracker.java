/*
 * Decides per stream whether work should be paused, using counters kept in StreamEntry records
 * keyed by stream id. refresh pauses a stream whose count exceeds threshold, that is marked
 * active, or that is within 1000 of its nonzero timeout. It lifts the pause only when count is
 * below lastUpdate and the player controller's three task queues still hold work.
 */
package j.t.g.stats;

import app.player.PlayerController;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class StatsTracker {
    public long lastUpdate;
    public long threshold;
    public final ReentrantLock lock;
    public final HashMap<String, StreamEntry> entries;

    public StatsTracker() {
        lock = new ReentrantLock();
        entries = new HashMap<String, StreamEntry>();
    }

    /**
     * Unknown stream ids are ignored.
     */
    public final void refresh(String streamId) {
        StreamEntry stats = entries.get(streamId);
        if (stats == null) {
            return;
        }

        if (stats.count > threshold) {
            if (!stats.paused) {
                stats.paused = true;
            }
        }

        // Example: count 5000, window 3000 and timeout 9000 give 9000 >= 9000, so the stream
        // pauses; a timeout of 0 turns this test off.
        if (stats.active || (stats.timeout > 0 && stats.count + stats.window + 1000 >= stats.timeout)) {
            if (!stats.paused) {
                stats.paused = true;
            }
        } else {
            // This can undo a pause set above by the threshold check, since that check does not
            // stop this branch.
            if (stats.count < lastUpdate) {
                PlayerController playerController = PlayerController.InstanceHolder.TraceLogger;
                long totalCount = 0L ;
                // Sums the sizes of the medium, low and high priority queues of the shared
                // controller.
                totalCount += playerController.taskQueueMedium.size();
                totalCount += playerController.taskQueueLow.size();
                totalCount += playerController.taskQueueHigh.size();

                // Resume only while tasks are still queued
                if (stats.paused && totalCount > 0) {
                    stats.paused = false;
                }
            }
        }
    }

    public static class StreamEntry {
        public long count;
        public long window;
        public long timeout;
        public boolean active;
        public boolean paused;
    }
}
