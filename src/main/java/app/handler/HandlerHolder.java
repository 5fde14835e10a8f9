package app.handler;

import android.os.Handler;

/**
 * The Choreographer's frame handler, read once by reflection (MessageQueueCleaner) and kept here;
 * null until the first successful lookup.
 */
public final class HandlerHolder {
    public static volatile Handler handler;

    private HandlerHolder() {
    }
}
