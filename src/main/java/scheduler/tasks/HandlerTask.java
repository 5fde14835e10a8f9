/*
 * Base for runnables that repost themselves on the handler they hold, waiting delayMillis between
 * runs.
 */
package scheduler.tasks;

import android.os.Handler;

/**
 * 回调任务
 */
public abstract class HandlerTask implements Runnable{
    public final Handler handler;
    public final long delayMillis;

    public HandlerTask(Handler handler, long interval, long delayMillis) {
        this.handler = handler;
        this.delayMillis = delayMillis;
    }
}
