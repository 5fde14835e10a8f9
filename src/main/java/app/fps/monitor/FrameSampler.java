package app.fps.monitor;

/**
 * The shared state of the frame sampler: the sampling loop keeps elapsed (ms since baseTime)
 * fresh while the sampler runs unpaused, and sleeps on lock while it is paused.
 */
public final class FrameSampler {
    /**
     * The sampler's state; above -1 while sampling may run.
     */
    public static volatile int state = Integer.MAX_VALUE;
    /**
     * True while no frame is being dispatched; the loop then waits on lock.
     */
    public static volatile boolean paused = true;
    /**
     * Milliseconds since baseTime, refreshed by the sampling loop.
     */
    public static volatile long elapsed;
    /**
     * The uptime (ms) elapsed counts from.
     */
    public static volatile long baseTime = android.os.SystemClock.uptimeMillis();
    /**
     * The loop waits on it while paused; a start notifies it.
     */
    public static final Object lock = new Object();
    /**
     * Armed by a starter; the first isRunning check runs it once and clears it.
     */
    public static volatile Runnable stopper;
    /**
     * Held by a starter while it moves the state and arms the stopper.
     */
    public static final Object starterLock = new Object();
    /**
     * Set once a starter has armed sampling.
     */
    public static volatile boolean sampling;

    /**
     * The sampler's own thread and its handler, the thread running the sampling loop, and the
     * collector it registered with the looper monitor; a stopper clears them.
     */
    public static volatile android.os.HandlerThread thread;
    public static volatile android.os.Handler handler;
    public static volatile Thread samplerThread;
    public static volatile app.looper.monitor.BaseCollector collector;

    /**
     * The method trace while sampling runs (state 1 or above): each entry packs exit (bit 63
     * clear) or entry (set), the method signature (bits 43-62) and elapsed (low 43 bits); the
     * buffer is reused from the start once full.
     */
    public static final long[] traceBuffer = new long[100000];
    public static int traceIndex;

    /** An instrumented method was entered; the second argument is not used (callers pass 0). */
    public static void onMethodEnter(int signature, long unused) {
        trace(signature, true);
    }

    /** An instrumented method returned; the second argument is not used (callers pass 0). */
    public static void onMethodExit(int signature, long unused) {
        trace(signature, false);
    }

    private static synchronized void trace(int signature, boolean enter) {
        if (state < 1) {
            return;
        }
        long entry = (enter ? 1L << 63 : 0L) | ((long) (signature & 0xfffff) << 43) | (elapsed & 0x7ffffffffffL);
        traceBuffer[traceIndex] = entry;
        traceIndex = (traceIndex + 1) % traceBuffer.length;
    }

    private FrameSampler() {
    }
}
