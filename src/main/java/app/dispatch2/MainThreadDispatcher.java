/*
 * Moves event delivery onto the main thread: each dispatch posts a task to a Handler on the main
 * looper, and that task passes the event to a DirectDispatcher.
 */
package app.dispatch2;

import android.os.Handler;
import android.os.Looper;

import app.eventbus.Event;

/**
 * 主线程分发
 */
public class MainThreadDispatcher implements EventDispatcher {

    public Handler mainHandler;
    public DirectDispatcher delegate;

    public MainThreadDispatcher() {
        mainHandler = new Handler(Looper.getMainLooper());
        delegate = new DirectDispatcher();
    }

    @Override
    public void dispatch(final Event event, final Object args) {
        // dispatch returns at once; delivery happens later, in post order, on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                delegate.dispatch(event, args);
            }
        });
    }
}
