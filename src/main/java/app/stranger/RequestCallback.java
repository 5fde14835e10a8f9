/*
 * Listens for the outcome of a request that a StrangerTask makes for a stranger conversation.
 * Either callback first tells the task's manager that the request for its conversation id has
 * finished. It then starts a fresh message pull using the task's type, id, index and count. The
 * AuthState path also updates the stranger conversation before it pulls.
 */
package app.stranger;

import app.im.model.AuthState;
import app.im.model.Conversation;
import app.im.model.ConversationManager;
import app.event.listener.Listener;
import im.pull.PullConversationMsgHandler;

public class RequestCallback implements Listener {

    public final StrangerTask context;
    public final Conversation stranger;

    public RequestCallback(StrangerTask task, Conversation stranger) {
        context = task;
        this.stranger = stranger;
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be a Conversation or null; anything else throws ClassCastException
        // before the manager is notified.
        Conversation receivedConversation = (Conversation) result;
        context.manager.onRequestFinished(context.conversationId);
        new PullConversationMsgHandler(
                1000,
                null)
                .pull(context.type, context.conversationId, context.index,
                        context.count, 0);
    }

    @Override
    public void onResult(AuthState result) {
        context.manager.onRequestFinished(context.conversationId);
        // Updates the conversation passed to the constructor, not anything taken from the
        // AuthState.
        ConversationManager.getInstance().updateConversation(stranger, 5);
        new PullConversationMsgHandler(
                1000,
                null).pull(context.type, context.conversationId, context.index,
                context.count, 0);
    }
}
