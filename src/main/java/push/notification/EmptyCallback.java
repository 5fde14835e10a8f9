package push.notification;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the shown notifications of each push group, so that a group gets its summary once it
 * holds as many as its fold number. Dismissing the summary starts the group over.
 */
public final class EmptyCallback {
    private static final EmptyCallback INSTANCE = new EmptyCallback();

    private final Map<String, Integer> groupCounts = new HashMap<>();

    public static EmptyCallback getInstance() {
        return INSTANCE;
    }

    public synchronized void addGroup(String group) {
        Integer count = groupCounts.get(group);
        groupCounts.put(group, count == null ? 1 : count + 1);
    }

    /**
     * True once, when the group reaches foldNum notifications.
     */
    public synchronized boolean shouldShowSummary(String group, int foldNum) {
        Integer count = groupCounts.get(group);
        return count != null && count == foldNum;
    }

    public synchronized void removeGroup(String group) {
        groupCounts.remove(group);
    }
}
