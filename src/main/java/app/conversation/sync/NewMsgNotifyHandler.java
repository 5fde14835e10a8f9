/*
 * Acts on the result of processing a new-message notification. If the cursor has a gap, the raw
 * message goes to the notify listener and an inbox sync starts. On success, the saved message is
 * dispatched directly or the conversation is refreshed first. Every branch ends by flushing
 * pending sends.
 */
package app.conversation.sync;

import imsdk.message.send.MessageSendRegistry;
import app.im.model.Conversation;
import app.im.proto.request.NewMessageNotify;
import im.session.base.ImContext;
import im.link.ConfigProvider;
import im.link.LinkLog;
import im.task.TaskCallback;

import java.util.Objects;

public class NewMsgNotifyHandler implements TaskCallback {

    public final NewMsgNotifyHandler2 messageList;
    public final NewMessageNotify payload;
    public final int inboxType;

    public NewMsgNotifyHandler(NewMsgNotifyHandler2 messageList, NewMessageNotify payload, int inboxType) {
        this.messageList = messageList;
        this.payload = payload;
        this.inboxType = inboxType;
    }

    @Override
    public void onCallback(Object data) {
        NewMsgNotifyHandler2.ProcessNotifyResult result = (NewMsgNotifyHandler2.ProcessNotifyResult) data;

        LinkLog.logDebug("NewMsgNotifyHandler notifyByUserLink onCallback");

        // The gap check comes first, so isSucceed is ignored whenever the cursor is discontinuous.
        if (result.isCursorDiscontinuous) {
            if (ImContext.getInstance().listeners.getMessageNotifyListener() != null && payload.message != null) {
                ImContext.getInstance().listeners.getMessageNotifyListener().onMessageNotify(payload.message);
            }

            RtcCountdownTimer.getInstance().syncInbox(inboxType, 2);
        } else if (result.isSucceed) {
            if (result.message != null) {
                Conversation conversation = result.conversation;
                // Dispatches directly only if a conversation exists and its read badge is already
                // updated, or if badge sync is off. A missing conversation always goes the refresh
                // path.
                if (conversation != null && (conversation.isReadBadgeCountUpdated() || !ConfigProvider.getInstance().isReadBadgeSyncEnabled())) {
                    messageList.dispatchSavedMessage(result);
                } else {
                    // Throws if the bridge is not set, before the refresh is attempted.
                    Objects.requireNonNull(ImContext.getInstance().getBridge());
                    // A missing badge count in the notification is passed as 0.
                    new GetConversationInfoHandler().refreshConversation(this.inboxType, result.message, payload.badge_count != null ? payload.badge_count : 0);
                }
            }
        }

        // Runs after every branch, including when nothing was dispatched.
        MessageSendRegistry.flushPending(false);
    }
}
