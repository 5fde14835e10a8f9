package im.session.base;

import android.util.Pair;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The state of the first sync of each inbox (InitHandler): how it ended (2 done, 1 failed) and the
 * create-time range of the messages it brought.
 */
public class ConvSync {

    private final Map<Integer, Integer> initStates = new ConcurrentHashMap<>();

    private final Map<Integer, Pair<Long, Long>> ranges = new ConcurrentHashMap<>();

    /** Whether conversations are synced beside the first sync; off unless set. */
    public volatile boolean syncEnabled;

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    public void setInitState(int inboxType, int state) {
        initStates.put(inboxType, state);
    }

    /** Widens the inbox's range by a page's earliest and latest message time. */
    public synchronized void updateSyncRange(int inboxType, long first, long last) {
        Pair<Long, Long> range = ranges.get(inboxType);
        if (range != null) {
            first = Math.min(first, range.first);
            last = Math.max(last, range.second);
        }
        ranges.put(inboxType, new Pair<>(first, last));
    }

    /** The inbox's range, or null before a page came. */
    public Pair<Long, Long> getSyncRange(int inboxType) {
        return ranges.get(inboxType);
    }
}
