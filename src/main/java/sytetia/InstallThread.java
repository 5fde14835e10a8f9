package sytetia;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * The install library's work thread, started on first use.
 */
public final class InstallThread {

    private static volatile HandlerThread thread;

    /**
     * Executor and looper the host hands over (the tracker sets them once); when a looper is set,
     * the install library works on it instead of starting its own thread.
     */
    public static volatile java.util.concurrent.Executor executor;
    public static volatile Looper looper;

    private InstallThread() {
    }

    public static Looper getLooper() {
        Looper given = looper;
        if (given != null) {
            return given;
        }
        if (thread == null) {
            synchronized (InstallThread.class) {
                if (thread == null) {
                    HandlerThread t = new HandlerThread("sytetia_install");
                    t.start();
                    thread = t;
                }
            }
        }
        return thread.getLooper();
    }
}
