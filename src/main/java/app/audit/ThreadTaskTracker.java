package app.audit;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Links a worker thread to the task it is running, and each task to a throwable recorded where
 * the task was submitted, so a report made on the worker can show who queued the work. Weak keys,
 * so finished threads and tasks drop out.
 */
public class ThreadTaskTracker {

    public static final Map<Thread, Runnable> threadTasks =
            Collections.synchronizedMap(new WeakHashMap<Thread, Runnable>());

    public static final Map<Runnable, Throwable> taskErrors =
            Collections.synchronizedMap(new WeakHashMap<Runnable, Throwable>());
}
