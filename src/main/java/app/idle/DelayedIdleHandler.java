package app.idle;

import android.content.Context;
import android.os.MessageQueue;

import app.info.AppUtil;

/**
 * One-shot idle handler: on the first idle moment of its queue it schedules the shared
 * ContextInitRunnable.
 */
public final class DelayedIdleHandler implements MessageQueue.IdleHandler {
    public final Context context;
    public final long delayMillis;

    public DelayedIdleHandler(Context context, long delayMillis) {
        this.context = context;
        this.delayMillis = delayMillis;
    }

    // Posts the init runnable once the queue is idle; returning false removes this handler
    @Override
    public final boolean queueIdle() {
        long delayMillis = DelayedIdleHandler.this.delayMillis;

        // The delay counts from that first idle moment, not from when the handler was registered.
        AppUtil.getMainHandler().postDelayed(ContextInitRunnable.INSTANCE, delayMillis);
        return false;
    }
}
