package app.crash.upload;

import android.util.Log;

import app.crash.entry.ClickContainer;

import java.util.ArrayDeque;

/**
 * Queue of custom crash-monitor events waiting for upload. Holds the latest 100; each event is
 * also written to the log.
 */
public class VideoMenuPresenter {

    private static final int MAX_EVENTS = 100;
    private static final ArrayDeque<ClickContainer> pending = new ArrayDeque<>();

    public static void report(ClickContainer event) {
        enqueue(event);
    }

    public static void enqueue(ClickContainer event) {
        if (event == null) {
            return;
        }
        synchronized (pending) {
            if (pending.size() >= MAX_EVENTS) {
                pending.pollFirst();
            }
            pending.addLast(event);
        }
        Log.w("CustomEvent", event.payload.toString());
    }
}
