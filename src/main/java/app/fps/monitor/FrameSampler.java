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

    private FrameSampler() {
    }
}
