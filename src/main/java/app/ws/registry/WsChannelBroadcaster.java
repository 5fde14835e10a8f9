/*
 * Receives frontier channel events and rebroadcasts them as Intents through a Broadcaster,
 * decoding binary frames synchronously on the calling thread. Each decoded message goes to every
 * registered app whose channel id matches. Socket states are cached in the registry's socketStates
 * map and broadcast one by one, and the full list is sent on disconnect. Send results are handed
 * to the DefaultSender. A response also posts a StateSyncTask to messageSink's handler when the
 * channel setting is enabled.
 */
package app.ws.registry;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.wschannel.app.IWsApp;
import com.bytedance.common.wschannel.channel.IWsChannelClient;
import com.bytedance.common.wschannel.model.NewMsgTimeHolder;
import com.bytedance.common.wschannel.model.SocketState;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.common.wschannel.server.WsChannelService;

import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import app.ws.channel.core.client.ChannelListener;
import app.ws.codec.CodecHolder;
import app.ws.codec.FrameCodec;
import app.ws.codec.WireFrameCodec;
import app.ws.ChannelSettings;
import app.ws.DefaultSender;
import app.ws.broadcast.Broadcaster;

/**
 * 接收 frontier 客户端响应消息，并广播给所有 app
 */
public final class WsChannelBroadcaster implements ChannelListener {

    public final Context appContext;

    public final ChannelRegistry appRegistry;

    public Broadcaster.Sender sender = new DefaultSender();

    /**
     * Built from the same sender instance, cast to DefaultSender, so the Broadcaster and
     * onMessageSent share one sender.
     */
    public Broadcaster broadcaster = new Broadcaster((DefaultSender) sender);

    /**
     * onResponse posts to this manager's handler when the setting is enabled, so it must be
     * assigned before such a response arrives.
     */
    public ChannelManager messageSink;

    /**
     * Numbers the msg_count extra starting at 1, and advances only while Logger.debug() returns
     * true.
     */
    public final AtomicInteger messageCount = new AtomicInteger(0);

    public WsChannelBroadcaster(Context hostContext, ChannelRegistry rootRegistry) {
        this.appContext = hostContext;
        this.appRegistry = rootRegistry;
    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onResponse(IWsChannelClient client, int channelId, JSONObject response) {
        if (response == null) {
            return;
        }

        try {
            // channel_id is injected before parsing so the resulting SocketState carries the
            // channel; a put failure is printed and parsing continues.
            response.put("channel_id", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SocketState value = SocketState.fromJson(response);
        onSocketStateChanged(client, value);
        if (ChannelSettings.getInstance(appContext).isEnabled()) {
            messageSink.handler.post(new StateSyncTask(messageSink, client));
        }
    }

    @Override
    public void onMessageSent(WsChannelMsg msg, boolean sendResult) {
        // Result delivery for sent messages is left entirely to the shared sender.
        sender.send(msg, sendResult);
    }

    @Override
    public void onBinaryData(int channelId, byte[] bytes) {
        if (bytes == null) {
            return;
        }

        try {
            Logger.debug();
            FrameCodec codec = CodecHolder.defaultCodec;

            // Decoding runs on the caller's thread, so a slow decode delays that callback and the
            // frames behind it.
            WsChannelMsg msg = ((WireFrameCodec) codec).decode(bytes);
            if (msg == WsChannelMsg.EMPTY) {
                return;
            }

            // All timing fields are zero, because this path records no receive or decode
            // timestamps.
            msg.msgTime = new NewMsgTimeHolder(0L, 0L, 0L);
            msg.channelId = channelId;
            msg.replyComponent = new ComponentName(appContext, WsChannelService.class);

            Logger.debug();
            if (appRegistry.apps != null && appRegistry.apps.size() > 0) {
                Set<Map.Entry<Integer, IWsApp>> entries = appRegistry.apps.entrySet();
                // One broadcast goes to each registered app whose getChannelId() equals the channel id;
                // apps sharing an id each trigger a broadcast of the same message.
                for (Map.Entry<Integer, IWsApp> entry : entries) {
                    IWsApp value = entry.getValue();
                    if (value != null && value.getChannelId() == msg.channelId) {
                        Intent intent = new Intent();
                        intent.setAction("com.bytedance.article.wschannel.receive.payload");
                        intent.putExtra("payload", msg);
                        // Logger.debug() acts as a condition here: the counter advances and
                        // msg_count is attached only when it returns true.
                        if (Logger.debug()) {
                            int count = messageCount.addAndGet(1);
                            intent.putExtra("msg_count", count);
                        }

                        broadcaster.send(intent, null);
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including a decode error, is logged along with whether it was a
            // ProtocolException, and the frame is dropped.
            boolean protocolError = e instanceof ProtocolException;
            Log.e("WsChannelBroadcaster", "onBinaryData failed, protocolError=" + protocolError, e);
        }
    }

    @Override
    public void onDisconnected() {
        Intent intent = new Intent();
        intent.setAction("com.bytedance.article.wschannel.syncconnectstate");
        // Copies the cached states into a list, so the Intent holds a snapshot; the list is empty
        // if no state has been recorded yet.
        ArrayList<SocketState> list = new ArrayList<>(appRegistry.socketStates.values());
        intent.putParcelableArrayListExtra("connection", list);
        broadcaster.send(intent, null);
    }

    @Override
    public void onSocketStateChanged(IWsChannelClient unused, SocketState socketState) {
        // Stored before broadcasting, so onDisconnected includes it even if the broadcast fails; a
        // later state under the same channelId key replaces this one.
        appRegistry.socketStates.put(socketState.channelId, socketState);

        try {
            Intent intent = new Intent();
            intent.setAction("com.bytedance.article.wschannel.receive.connection");
            intent.putExtra("connection", socketState);
            // Broadcast errors are swallowed; by this point the state is already cached.
            broadcaster.send(intent, null);
        } catch (Throwable ignored) {
        }
    }
}
