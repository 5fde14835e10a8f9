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
}
