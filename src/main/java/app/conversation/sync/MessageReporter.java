package app.conversation.sync;

import app.event.listener.Listener;
import app.im.model.Conversation;
import app.im.model.ConversationManager;
import app.im.model.IMError;

/**
 * The IM client's entry for conversation loads and reports; one per process.
 */
public class MessageReporter {

    private static final MessageReporter INSTANCE = new MessageReporter();

    public static MessageReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Hands the conversation to listener: the cached or stored one, else the one fetched from the
     * server.
     */
    public void loadConversation(final int inboxType, final String conversationId, final long conversationShortId,
                                 final int conversationType, final Listener<Conversation> listener) {
        ConversationManager.getInstance().getConversationAsync(conversationId, new Listener<Conversation>() {
            @Override
            public void onEvent(Conversation conversation) {
                if (conversation != null) {
                    listener.onEvent(conversation);
                } else {
                    new GetConversationInfoHandler(listener).requestConversationInfo(
                            inboxType, conversationId, conversationShortId, conversationType, 0L, true);
                }
            }

            @Override
            public void onResult(IMError error) {
                listener.onResult(error);
            }
        });
    }
}
