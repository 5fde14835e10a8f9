/*
 * Task states: a start and three endings of success, failure or cancel.
 */
package j.g.x0.a.b.a.model;

public enum TaskState {
    START,
    SUCCESS,
    FAILED,
    CANCELED;
}
