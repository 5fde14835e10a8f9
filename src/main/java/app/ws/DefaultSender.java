package app.ws;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.bytedance.common.wschannel.model.WsChannelMsg;

import app.info.AppUtil;
import app.ws.broadcast.Broadcaster;
import net.Md5Utils;

/**
 * Sends channel broadcasts from the application context, and reports send results to the
 * component that sent the message.
 */
public class DefaultSender implements Broadcaster.Sender {

    @Override
    public void send(WsChannelMsg msg, boolean success) {
        ComponentName component = msg.replyComponent;
        Context context = AppUtil.getContext();
        if (component == null || context == null) {
            return;
        }
        try {
            byte[] payload = msg.getPayload();
            if (payload == null) {
                payload = new byte[1];
            }
            Intent intent = new Intent();
            intent.setAction("com.bytedance.article.wschannel.send.payload");
            intent.setComponent(component);
            intent.putExtra("send_result", success);
            intent.putExtra("payload_md5", Md5Utils.md5OfBytes(payload));
            context.startService(intent);
        } catch (Throwable ignored) {
        }
    }

    public void sendBroadcast(Intent intent, String permission) {
        Context context = AppUtil.getContext();
        if (context == null) {
            return;
        }
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent, permission);
    }
}
