package lib.monitor.apm.sdk.core.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Runs the SDK monitor's work on its own background thread. Callers build messages against
 * {@link #handler} (Message.obtain(handler, runnable)) and queue them with sendMessageDelayed.
 */
public class TaskHandler {
    public final Handler handler;

    public TaskHandler(String threadName) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public boolean sendMessageDelayed(Message message, long delayMillis) {
        return handler.sendMessageDelayed(message, delayMillis);
    }
}
