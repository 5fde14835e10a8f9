package imsdk.core.sync;

import app.conversation.sync.MessageReporter;
import app.conversation.sync.ReadStateUpdater;

/**
 * The callback of ConversationManager.markRead: the read state MarkReadTask stored goes into the
 * cached conversation, as ReadStateUpdater does for the other mark-read path. The reporter is taken
 * as ReadStateUpdater takes its context, and not used.
 */
public class ReadReportCallback extends ReadStateUpdater {

    public ReadReportCallback(MessageReporter reporter, String conversationId) {
        super(null, conversationId);
    }
}
