package app.conversation.sync;

import app.im.request.RequestItem;

/**
 * A message send still in flight: the request item that carries it. Cancelling the send marks
 * that item cancelled.
 */
public class PendingSendMessage {

    public final RequestItem requestItem;

    public PendingSendMessage(RequestItem requestItem) {
        this.requestItem = requestItem;
    }
}
