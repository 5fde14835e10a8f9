package sdk.ug.deeplink.core.impl;

import android.content.ClipData;

import com.bytedance.ug.sdk.deeplink.interfaces.AbstractClipboardObserver;

import app.deeplink3.ClipboardState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Registry of the clipboard observers and the hand-off of each clipboard check to them.
 */
public class AppLogListener {
    /**
     * Registered observers, highest priority at the head.
     */
    public static final PriorityBlockingQueue<AbstractClipboardObserver> queue = new PriorityBlockingQueue<>();

    /**
     * Priority of each registered observer, keyed by its class name.
     */
    public static final Map<String, Integer> priorities = new ConcurrentHashMap<>();

    /**
     * Hands the result of one clipboard check to every observer, in priority order. An observer
     * that throws does not keep the others from it.
     */
    public static void onClipboardChecked(ClipboardState state, ClipData clipData, long elapsedMillis) {
        // The queue only keeps its head in order, so the observers are sorted from a snapshot.
        List<AbstractClipboardObserver> observers = new ArrayList<>(queue);
        Collections.sort(observers);
        for (AbstractClipboardObserver observer : observers) {
            try {
                observer.onClipboardChecked(state, clipData, elapsedMillis);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
