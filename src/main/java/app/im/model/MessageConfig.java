package app.im.model;

/**
 * The message-list configuration handed to the message tasks (leak repair of updated messages).
 */
public class MessageConfig {

    private static final MessageConfig INSTANCE = new MessageConfig();

    private MessageConfig() {
    }

    public static MessageConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The index a page of the conversation's stored messages starts from: fromIndex, raised to
     * the conversation's lowest visible index (its min index v2) when that is higher.
     */
    public long getStartIndex(String conversationId, long fromIndex) {
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        return conversation == null ? fromIndex : Math.max(fromIndex, conversation.getMinIndexV2());
    }
}
