package im.link;

import java.util.List;

import app.im.model.FetchResult;
import app.im.model.Message2;

/**
 * An observer of stored messages registered with ConfigHolder (message lists, conversation
 * views). Every method is optional.
 */
public interface MessageObserver {

    /**
     * New messages were stored (source 0: pushed by the server).
     */
    default void onMessagesLoaded(List<Message2> messages, int source, FetchResult result) {
    }

    /**
     * A message this client sent came back from the server and was stored again;
     * processedBySendHandler tells whether the send response already updated it.
     */
    default void onSentMessageUpdated(Message2 message, boolean processedBySendHandler) {
    }

    /**
     * Stored messages changed (status, ext, properties, index).
     */
    default void onMessagesUpdated(List<Message2> messages) {
    }

    /**
     * A page of the conversation's history was loaded and stored (null: nothing to load).
     */
    default void onHistoryLoaded(String conversationId, List<Message2> messages) {
    }

    /**
     * The last pending send of a conversation waiting to be deleted is done.
     */
    default void onConversationEmpty(int conversationId) {
    }
}
