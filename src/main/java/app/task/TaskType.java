/*
 * Three categories that a task can be labelled with.
 */
package app.task;

public enum TaskType {
    IO,
    LIGHT_WEIGHT,
    TIME_SENSITIVE,
}
