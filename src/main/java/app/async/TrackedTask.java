/*
 * A Runnable that also supplies a TaskType for executor choice and a name.
 */
package app.async;

public interface TrackedTask extends Runnable {
    TaskType getPriority();
    String getName();
}
