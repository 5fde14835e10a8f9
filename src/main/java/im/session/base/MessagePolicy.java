package im.session.base;

import app.im.model.Message2;

/**
 * The host's rules for received messages of a session (ImSession.getMessagePolicy()): whether a
 * message counts as unread, and which server status a message the server left at 0 gets.
 */
public interface MessagePolicy {

    /**
     * False keeps the message out of the unread count even when it is above the read index.
     */
    boolean isUnreadCountable(Message2 message);

    /**
     * The server status to store for a message the server sent with status 0; returning 0 keeps
     * it a normal, visible message.
     */
    int resolveSvrStatus(Message2 message);
}
