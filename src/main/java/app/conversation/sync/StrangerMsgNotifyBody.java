package app.conversation.sync;

import com.bytedance.im.core.proto.IMCMD;

import app.im.model.TraceStruct;
import app.im.proto.request.NewMessageNotify;
import app.im.proto.request.ResponseBody;
import app.stranger.StrangerManager;
import im.link.LinkLog;

/**
 * Handles the server's stranger new-message notify (STRANGER_NEW_MSG_NOTIFY) as NewMsgNotifyHandler2
 * handles a stranger's message in a new-message notify: the message goes to the stranger box and
 * the inbox countdown starts, so that the stranger conversations are synced once after a burst.
 */
public class StrangerMsgNotifyBody extends PushMessageHandler {

    public StrangerMsgNotifyBody() {
        super(IMCMD.STRANGER_NEW_MSG_NOTIFY.getValue());
    }

    @Override
    public void handleMessage(int inboxType, ResponseBody body, TraceStruct trace) {
        NewMessageNotify notify = body.has_new_message_notify;
        if (notify == null || notify.message == null) {
            LinkLog.logInfo("StrangerMsgNotifyBody notify message null");
            return;
        }
        StrangerManager.getInstance().addStrangerMessage(inboxType, notify.message);
        RtcCountdownTimer.getInstance().startCountdown(inboxType, 2);
    }
}
