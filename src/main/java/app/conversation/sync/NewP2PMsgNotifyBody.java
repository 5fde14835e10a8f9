package app.conversation.sync;

import com.bytedance.im.core.proto.IMCMD;

/**
 * Handles the server's peer-to-peer new-message notify (NEW_P2P_MSG_NOTIFY): it carries a
 * new-message notify like NEW_MSG_NOTIFY and goes the same way (save, update the conversation,
 * dispatch); only the command differs.
 */
public class NewP2PMsgNotifyBody extends NewMsgNotifyHandler2 {

    public NewP2PMsgNotifyBody() {
        super(IMCMD.NEW_P2P_MSG_NOTIFY.getValue());
    }
}
