package im.session.base;

import app.im.proto.request.ConversationMessage;

/**
 * The host's IM listeners (ImContext.listeners); each is null until the host sets it.
 */
public class ImListeners {

    /**
     * Told about a new-message notify whose message could not be stored in order (a gap in the
     * user's message cursor), before the inbox is synced again.
     */
    public interface MessageNotifyListener {
        void onMessageNotify(ConversationMessage message);
    }

    private volatile MessageNotifyListener messageNotifyListener;

    public MessageNotifyListener getMessageNotifyListener() {
        return messageNotifyListener;
    }

    public void setMessageNotifyListener(MessageNotifyListener listener) {
        this.messageNotifyListener = listener;
    }
}
