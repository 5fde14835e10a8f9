package sytetia;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The single background worker of the install and device-id code: file writes and other slow
 * work run on its thread, in the order posted.
 */
public final class Tasks {
    public static final Worker worker = new Worker("device_worker");

    private Tasks() {
    }

    public static void runOnWorker(Runnable runnable) {
        worker.getHandler().post(runnable);
    }

    /** A handler thread that starts on first use. */
    public static final class Worker extends HandlerThread {
        private volatile Handler handler;

        public Worker(String name) {
            super(name);
        }

        public Handler getHandler() {
            if (handler == null) {
                synchronized (this) {
                    if (handler == null) {
                        if (getState() == State.NEW) {
                            start();
                        }
                        handler = new Handler(getLooper());
                    }
                }
            }
            return handler;
        }
    }
}
