package app.im.model;

import android.os.SystemClock;

import app.im.model.trace.TraceTiming;

/**
 * The trace of one message send: when it was created (SystemClock.uptimeMillis()) and the timing
 * milestones its request collects on the way through the request managers.
 */
public class SendResult {
    public final long createTime = SystemClock.uptimeMillis();
    public final TraceTiming trace = new TraceTiming();
}
