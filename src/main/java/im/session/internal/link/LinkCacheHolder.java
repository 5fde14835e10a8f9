package im.session.internal.link;

import app.im.chat.core.model.MessageChangeListener;

/**
 * Holds the listener told about stored messages that were added, updated or deleted and about
 * conversations whose messages were cleared; null while none is set.
 */
public final class LinkCacheHolder {
    public static volatile MessageChangeListener listener;

    private LinkCacheHolder() {
    }
}
