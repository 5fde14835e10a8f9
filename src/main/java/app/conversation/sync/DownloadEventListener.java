/*
 * Marks a conversation read when an event delivers it. Stranger conversations go through the
 * stranger read handler. All others, including a null event object, run a mark-read task whose
 * result updates the local read state.
 */
package app.conversation.sync;

import app.event.listener.Listener;
import app.im.model.Conversation;
import app.im.model.IMError;
import app.im.stranger.read.StrangerMarkReadHandler;
import im.task.TaskExecutor;

public class DownloadEventListener implements Listener {
    public final String conversationId;
    public final long timestamp;

    public DownloadEventListener(RtcCountdownTimer timingWheel, String conversationId, long timestamp) {
        this.conversationId = conversationId;
        this.timestamp = timestamp;
    }

    @Override
    public void onResult(IMError imError) {
    }

    @Override
    public void onEvent(Object conversation) {
        // The null check comes first so the cast never runs on null, and a null object falls to
        // the general branch.
        if (((conversation != null) && ((Conversation) conversation).isStranger())) {
            new StrangerMarkReadHandler().markRead(conversationId);
        } else {
            ReadSyncContext context = new ReadSyncContext();
            TaskExecutor.execute(new MarkReadTask(context, conversationId, timestamp), new ReadStateUpdater(context, conversationId));
        }
    }
}
