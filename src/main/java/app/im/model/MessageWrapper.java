package app.im.model;

/**
 * The outcome of saving one received message: the message as stored, whether it was new (no stored
 * copy matched), whether it was written, and whether the send handler already processed it (the
 * push carried the send response of an own message).
 */
public class MessageWrapper {

    public final Message2 message;

    public final boolean isNew;

    public final boolean isSaved;

    public final boolean isProcessedBySendHandler;

    public MessageWrapper(Message2 message, boolean isNew, boolean isSaved, boolean isProcessedBySendHandler) {
        this.message = message;
        this.isNew = isNew;
        this.isSaved = isSaved;
        this.isProcessedBySendHandler = isProcessedBySendHandler;
    }
}
