package app.net.base.core.api.impl.event.dispatch;

import android.content.Context;

/**
 * Sends the network events of one application; one instance per application context.
 */
public final class EventSender {
    private static volatile EventSender instance;

    public final Context context;

    private EventSender(Context context) {
        this.context = context;
    }

    public static EventSender forContext(Context context) {
        Context appContext = context != null ? context.getApplicationContext() : null;
        EventSender current = instance;
        if (current == null || current.context != appContext) {
            synchronized (EventSender.class) {
                current = instance;
                if (current == null || current.context != appContext) {
                    current = new EventSender(appContext);
                    instance = current;
                }
            }
        }
        return current;
    }
}
