/*
 * Process-wide StatsListener that relays session, user-change and header-change callbacks to every
 * listener in its public set, passing arguments through untouched. Listeners register by being
 * added to or removed from that set, and a listener added twice is called once because it is a
 * set.
 */
package app.analytics2;

import analytics.sdk.StatsListener;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class EventDispatcher implements StatsListener {

    // region - 创建单例
    public volatile static EventDispatcher instance;

    /**
     * Created lazily on the first call; the volatile field and the re-check under the class lock
     * ensure a single instance.
     */
    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    // endregion

    public final CopyOnWriteArraySet<StatsListener> listeners = new CopyOnWriteArraySet<>();

    @Override
    public void onSessionEvent(boolean isBackGround, String zone, String type, String event, String tag, String label, String param) {
        // Each relay loop walks a snapshot of the copy-on-write set, so a listener may unregister
        // itself inside its callback without a ConcurrentModificationException.
        for (StatsListener listener : listeners) {
            listener.onSessionEvent(isBackGround, zone, type, event, tag, label, param);
        }
    }

    @Override
    public void onUserChanged(String oldUid, String newUid, String userAs) {
        for (StatsListener listener : listeners) {
            listener.onUserChanged(oldUid, newUid, userAs);
        }
    }

    @Override
    public void onHeaderChanged(boolean isCanReg, JSONObject header) {
        for (StatsListener listener : listeners) {
            listener.onHeaderChanged(isCanReg, header);
        }
    }
}
