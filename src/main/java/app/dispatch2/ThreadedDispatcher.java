/*
 * Runs event delivery on one dedicated background thread: the constructor starts a HandlerThread,
 * and each dispatch posts a task to it that passes the event to a DirectDispatcher, so events are
 * delivered one at a time in post order.
 */
package app.dispatch2;

import android.os.Handler;
import android.os.HandlerThread;

import app.eventbus.Event;

/**
 * 线程隔离分发
 */
public class ThreadedDispatcher implements EventDispatcher {

    public EventDispatcher delegate;
    public DispatchThread thread;

    public ThreadedDispatcher() {
        delegate = new DirectDispatcher();
        thread = new DispatchThread(ThreadedDispatcher.class.getSimpleName());
        thread.start();
    }

    @Override
    public void dispatch(final Event event, final Object args) {
        DispatchThread dispatchThread = thread;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                delegate.dispatch(event, args);
            }
        };
        Handler handler = dispatchThread.handler;
        // If the thread's handler was never created, the event is dropped silently.
        if (handler != null) {
            handler.post(task);
        }
    }

    public class DispatchThread extends HandlerThread {
        public Handler handler;

        public DispatchThread(String name) {
            super(name);
        }

        @Override
        public synchronized void start() {
            super.start();
            // getLooper waits until the started thread has prepared its looper, so the handler
            // exists by the time start returns.
            handler = new Handler(getLooper());
        }
    }
}
