/*
 * Handles a Message2 result for a RostrumAction: a non-null message goes to the owner's listener,
 * and a null one triggers the owner's fallbackLoad with the stored timestamp and conversation.
 */
package app.conversation.sync;

import app.im.model.Conversation;
import app.im.model.Message2;
import app.task.Callback2;

/**
 * 会话加载回调
 */
public class ConversationLoadCallback implements Callback2 {
    public final RostrumAction owner;
    public final long timestamp;
    public final Conversation conversation;

    public ConversationLoadCallback(RostrumAction action, long timestamp, Conversation conversation) {
        this.owner = action;
        this.timestamp = timestamp;
        this.conversation = conversation;
    }

    @Override
    public void onResult(Object result) {
        Message2 msg = (Message2) result;
        if (msg != null) {
            // When the listener is missing, the message is dropped without falling through to
            // fallbackLoad.
            if (owner.listener != null) {
                owner.listener.onEvent(msg);
            }
        } else {
            owner.fallbackLoad(timestamp, conversation);
        }
    }
}
