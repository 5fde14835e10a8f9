package lib.monitor.apm.sdk.core.task;

/**
 * Holds the one task handler that all SDK monitors share.
 */
public class TaskManager {
    public final TaskHandler taskHandler = new TaskHandler("sdk_monitor_task");

    public static class Holder {
        public static final TaskManager INSTANCE = new TaskManager();
    }
}
