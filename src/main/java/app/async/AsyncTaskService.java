/*
 * Makes the task service a ThreadHook and nests the ErrorHandler type that AsyncTaskManager holds.
 */
package app.async;

import apm.thread.ThreadHook;

public interface AsyncTaskService extends ThreadHook {
    interface ErrorHandler {
    }
}
