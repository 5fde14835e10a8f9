/*
 * Wraps a Runnable as a TrackedTask that carries a name and a TaskType, so AsyncTaskManager can
 * pick an executor from the type. run() executes the wrapped Runnable and sends any Throwable to
 * the shared manager's reportError instead of letting it escape.
 */
package app.async;

public final class AsyncTask2 implements TrackedTask {

    public final String name;
    public final TaskType priority;
    public final Runnable task;

    public AsyncTask2(String name, TaskType priority, Runnable task) {
        this.name = name;
        this.priority = priority;
        this.task = task;
    }

    @Override
    public TaskType getPriority() {
        return priority;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void run() {
        try {
            // A null Runnable makes run() do nothing.
            if (null != task) {
                task.run();
                // makes sure the shared manager is initialized
                AsyncTaskManager manager = AsyncTaskManager.InstanceHolder.INSTANCE;
            }
        } catch (Throwable e) {
            AsyncTaskManager.InstanceHolder.INSTANCE.reportError(e, "APM_INNER_ERROR_async_task");
        }
    }
}
