package sytetia;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * The install library's work thread, started on first use.
 */
public final class InstallThread {

    private static volatile HandlerThread thread;

    private InstallThread() {
    }

    public static Looper getLooper() {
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
