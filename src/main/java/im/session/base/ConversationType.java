package im.session.base;

/**
 * Conversation types of the IM layer, as Conversation.getConversationType() returns them.
 */
public final class ConversationType {
    /**
     * A one-to-one chat; its conversation id carries both user ids.
     */
    public static final int SINGLE_CHAT = 1;

    private ConversationType() {
    }
}
