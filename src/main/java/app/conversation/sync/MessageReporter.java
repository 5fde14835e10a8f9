package app.conversation.sync;

/**
 * The IM client's entry for conversation loads and reports; one per process.
 */
public class MessageReporter {

    private static final MessageReporter INSTANCE = new MessageReporter();

    public static MessageReporter getInstance() {
        return INSTANCE;
    }
}
