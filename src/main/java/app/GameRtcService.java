package app;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The single background thread on which the event bus dispatches: events posted from other
 * threads are handed over to it.
 */
public final class GameRtcService {

    private static volatile Handler handler;

    private GameRtcService() {
    }

    private static Handler handler() {
        Handler h = handler;
        if (h == null) {
            synchronized (GameRtcService.class) {
                h = handler;
                if (h == null) {
                    HandlerThread thread = new HandlerThread("GameRtcService");
                    thread.start();
                    h = new Handler(thread.getLooper());
                    handler = h;
                }
            }
        }
        return h;
    }

    /** The looper of the dispatch thread, started on first use. */
    public static Looper getLooper() {
        return handler().getLooper();
    }

    /** Runs {@code task} on the dispatch thread. */
    public static void post(Runnable task) {
        handler().post(task);
    }
}
