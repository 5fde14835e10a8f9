/*
 * Abstract Runnable that holds its creation time and a delay. A delay above zero at construction
 * marks it as delayed.
 */
package app.task;

public abstract class TimedTask implements Runnable {
    public final long createTime;
    public long delayMillis;
    public boolean delayed;

    public TimedTask(long createTime, long delayMillis) {
        this.createTime = createTime;
        this.delayMillis = delayMillis;
        if (delayMillis > 0) {
            delayed = true;
        }
    }
}
