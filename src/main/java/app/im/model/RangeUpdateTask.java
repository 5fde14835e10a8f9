package app.im.model;

import im.link.ConfigProvider;

import java.util.List;

/**
 * Finds the lowest and highest conversation index among the messages at or above the configured
 * safe index. It then passes that span for the conversation to RangeStore.updateRange when run.
 */
public class RangeUpdateTask implements Runnable {

    public final String conversationId;
    public final List messages;

    public RangeUpdateTask(MessageConfig config, List messages, String conversationId) {
        this.messages = messages;
        this.conversationId = conversationId;
    }

    @Override
    public void run() {
        // Starts inverted, so the first qualifying index sets both ends. If no index qualifies,
        // the range stays [MAX_VALUE, MIN_VALUE], which isValid rejects, and it is still passed
        // on.
        IndexRange range = new IndexRange(Long.MAX_VALUE, Long.MIN_VALUE);
        long safeIndex = ConfigProvider.getInstance().getSafeIndex();

        // Only indices at or above the threshold widen the range.
        for (Object o : messages) {
            // Each element must be a Message2, or the cast throws ClassCastException.
            Message2 message = (Message2) o;
            long index = message.getIndexInConversationV2();
            if (index >= safeIndex) {
                range.start = Math.min(index, range.start);
                range.end = Math.max(index, range.end);
            }
        }

        RangeStore.updateRange(conversationId, range);
    }
}
