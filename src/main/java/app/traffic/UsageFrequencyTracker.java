/*
 * Counts how often each key is recorded using two tiers. Unseen keys enter a pending map capped at
 * 50 entries, and a pending key moves to an active map capped at 20 once its count passes
 * promoteThreshold. Hits on an active key bump its count, refresh lastSeen and can raise maxCount.
 * Both maps are created lazily, and record is synchronized on the tracker.
 */
package app.traffic;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class UsageFrequencyTracker {

    public Map<String, EventSender> activeKeys;
    public Map<String, EventSender> pendingKeys;
    public int promoteThreshold;
    public int maxCount;

    public UsageFrequencyTracker() {
        // min(3, 25) is 3, so promoteThreshold is 3.
        this.promoteThreshold = Math.min(3, 25);
        this.maxCount = 0;
    }

    /**
     * counter and extra are only passed to the constructor of a new EventSender; repeat calls for
     * a known key ignore them.
     */
    public synchronized void record(long counter, String hashKey, String extra) {
        if (this.activeKeys == null) {
            this.activeKeys = new HashMap();
        }

        EventSender eventSender;
        if (this.activeKeys.containsKey(hashKey)) {
            eventSender = this.activeKeys.get(hashKey);
            ++eventSender.count;
            eventSender.lastSeen = System.currentTimeMillis();
            // maxCount tracks the highest count reached through active hits; promotion itself
            // never updates it.
            if (eventSender.count > this.maxCount) {
                this.maxCount = eventSender.count;
            }
        } else {
            String oldKey;
            if (this.pendingKeys != null) {
                if (this.pendingKeys.containsKey(hashKey)) {
                    eventSender = this.pendingKeys.get(hashKey);
                    // count holds the value from before the increment, so a key whose stored count
                    // is 4 at this call is promoted (4 > 3) and enters activeKeys with count 5.
                    int count = eventSender.count++;
                    eventSender.lastSeen = System.currentTimeMillis();
                    // A pending key seen often enough moves to the active map.
                    if (count > this.promoteThreshold) {
                        this.pendingKeys.remove(hashKey);
                        // When the active map holds 20 or more entries, it drops the entry with
                        // the lowest count among those last seen at or before the midpoint
                        // between the oldest last-seen time and now.
                        if (this.activeKeys.size() >= 20) {
                            oldKey = null;
                            long oldLastSeen = Long.MAX_VALUE;
                            long now = System.currentTimeMillis();
                            long oldest = now;
                            for (EventSender sender : this.activeKeys.values()) {
                                if (sender.lastSeen < oldest) {
                                    oldest = sender.lastSeen;
                                }
                            }
                            // Example: an oldest time of 1000 and a now of 3000 give a cutoff of
                            // 2000. The oldest entry always qualifies, and count is an int below
                            // Long.MAX_VALUE, so some entry is always removed. On equal counts the
                            // first entry in iteration order is kept as the choice. Despite its
                            // name, oldLastSeen holds the lowest count found.
                            long threshold = oldest + (now - oldest) / 2L;
                            for (Entry<String, EventSender> entry : this.activeKeys.entrySet()) {
                                if ((entry.getValue()).lastSeen <= threshold &&
                                        (entry.getValue()).count < oldLastSeen) {
                                    oldLastSeen = (entry.getValue()).count;
                                    oldKey = (entry.getValue()).key;
                                }
                            }
                            if (oldKey != null) {
                                this.activeKeys.remove(oldKey);
                            }
                        }
                        this.activeKeys.put(hashKey, eventSender);
                    }
                } else {
                    long oldLastSeen;
                    // Evict the least recently seen pending key when the map is full.
                    if (this.pendingKeys.size() >= 50) {
                        oldKey = null;
                        oldLastSeen = Long.MAX_VALUE;
                        for (Entry<String, EventSender> entry : this.pendingKeys.entrySet()) {
                            if ((entry.getValue()).lastSeen < oldLastSeen) {
                                oldLastSeen = (entry.getValue()).lastSeen;
                                oldKey = (entry.getValue()).key;
                            }
                        }
                        if (oldKey != null) {
                            this.pendingKeys.remove(oldKey);
                        }
                    }
                    eventSender =
                            new EventSender(hashKey, counter, extra);
                    this.pendingKeys.put(hashKey, eventSender);
                }
            } else {
                // The very first record creates the pending map with this key and skips the size
                // check.
                this.pendingKeys = new HashMap();
                this.pendingKeys.put(hashKey, new EventSender(hashKey, counter, extra));
            }
        }
    }

    public static class InstanceHolder {
        public static final UsageFrequencyTracker INSTANCE = new UsageFrequencyTracker();
    }
}
