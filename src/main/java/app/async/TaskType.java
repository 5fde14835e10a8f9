/*
 * These three values decide which executor AsyncTaskManager.selectExecutor uses for a task.
 */
package app.async;

public enum TaskType {
    IO,
    TIME_SENSITIVE,
    LIGHT_WEIGHT
}
