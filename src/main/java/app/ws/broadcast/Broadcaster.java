package app.ws.broadcast;

import android.content.Intent;

import com.bytedance.common.wschannel.model.WsChannelMsg;

import app.ws.DefaultSender;

/**
 * Sends channel broadcasts (payloads, connection states) through its sender.
 */
public class Broadcaster {

    /** Reports the result of sending a message back to the app that sent it. */
    public interface Sender {
        void send(WsChannelMsg msg, boolean success);
    }

    public final DefaultSender sender;

    public Broadcaster(DefaultSender sender) {
        this.sender = sender;
    }

    public void send(Intent intent, String permission) {
        if (intent == null || sender == null) {
            return;
        }
        sender.sendBroadcast(intent, permission);
    }
}
