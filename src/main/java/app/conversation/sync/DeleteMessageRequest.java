/*
 * Sends a delete-message command to the server, picking the stranger-message command when the
 * constructor flag is set. When the server reply succeeds, the listener gets a null event.
 * Otherwise the reply goes to handleResult.
 */
package app.conversation.sync;

import app.event.listener.Listener;
import app.im.model.Message2;
import app.im.request.RequestItem;
import com.bytedance.im.core.proto.IMCMD;

public class DeleteMessageRequest extends RequestBase<Message2> {
    public int count;
    public long messageIndex;
    public boolean pending;
    public boolean strangerMessage;

    public DeleteMessageRequest(boolean strangerMessage, Listener<Message2> listener) {
        // The flag picks which command value goes to the superclass, so one class covers both
        // delete commands.
        super((strangerMessage ? IMCMD.DELETE_STRANGER_MESSAGE : IMCMD.DELETE_MESSAGE).getValue(), listener);
        this.strangerMessage = strangerMessage;
    }

    @Override // app.conversation.sync.RequestBase
    public void dispatch(RequestItem requestItem, Runnable runnable) {
        if (requestItem.isSuccess()) {
            if (listener != null) {
                // The success event has no payload, so listeners must not expect a Message2 here.
                listener.onEvent(null);
            }
            return;
        }
        if (this.strangerMessage) {
            boolean pending = this.pending;
        } else {
            boolean pending = this.pending;
        }
        handleResult(requestItem);
    }

    @Override // app.conversation.sync.RequestBase
    public boolean canHandle(RequestItem item) {
        // Accepts every reply item without checking it.
        return true;
    }
}
