package j.g.d0.b.a;

import android.os.Handler;

/**
 * Frees the native side of an owner once: release runs the destroyer, on the engine's main-thread
 * handler when one is set, else on the calling thread. Later calls do nothing.
 */
public final class NativeReleaser {

    public final Object owner;
    private Runnable destroyer;
    public int releaseReason;

    public NativeReleaser(Object owner, Runnable destroyer) {
        this.owner = owner;
        this.destroyer = destroyer;
    }

    public void release(int reason) {
        Runnable toRun;
        synchronized (this) {
            toRun = destroyer;
            destroyer = null;
            releaseReason = reason;
        }
        if (toRun == null) {
            return;
        }
        Handler handler;
        synchronized (MainLooperHolder.lock) {
            handler = MainLooperHolder.handler;
        }
        if (handler != null) {
            handler.post(toRun);
        } else {
            toRun.run();
        }
    }
}
