package sdk.tracker.applog.config;

import app.event.BaseEvent;

import java.util.LinkedList;

/**
 * Events recorded before the dispatcher exists. EventDispatcher moves them into its cache once it
 * starts; names holds events packed as strings (see BaseEvent.parse) that came from other
 * processes.
 */
public final class CacheHolder {
    public static final LinkedList<BaseEvent> events = new LinkedList<BaseEvent>();
    public static final LinkedList<String> names = new LinkedList<String>();

    private CacheHolder() {
    }
}
