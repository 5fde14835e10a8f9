/*
 * Receives frontier channel events and forwards them as Intents to WsClientService through the
 * ServiceDispatcher's connection. onBinaryData timestamps and queues binary frames.
 * MessageDispatchLoop then decodes them on a single-thread executor via dispatchMessage, which
 * sends one Intent per registered app whose channel id matches. Socket states are cached in the
 * registry's socketStates map, keyed by channel id. Each state is sent on its own when it changes,
 * and the full list is sent on disconnect. Send results go straight to the message's reply
 * component via startService, tagged with the MD5 of the payload.
 */
package app.ws.registry;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.wschannel.app.IWsApp;
import com.bytedance.common.wschannel.channel.IWsChannelClient;
import com.bytedance.common.wschannel.client.WsClientService;
import com.bytedance.common.wschannel.model.NewMsgTimeHolder;
import com.bytedance.common.wschannel.model.SocketState;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.common.wschannel.server.WsChannelService;

import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import app.ws.channel.core.client.ChannelListener;
import app.ws.codec.CodecHolder;
import app.ws.codec.FrameCodec;
import app.ws.codec.WireFrameCodec;
import net.Md5Utils;
import app.ws.ChannelSettings;

/**
 * 接收 frontier 客户端响应消息，并广播给所有 service
 */
public class ServiceChannelDispatcher implements ChannelListener {

    public final Context appContext;

    public final ChannelRegistry appRegistry;

    /**
     * onResponse posts to this manager's handler when the channel setting is enabled, so it must
     * be assigned before such a response arrives.
     */
    public ChannelManager callbacks;

    /**
     * Set to true in the constructor, so nowNanos returns elapsedRealtimeNanos; if it were false,
     * every timestamp would read 0.
     */
    public final boolean timestampEnabled;


    public final ServiceDispatcher serviceLauncher;

    /**
     * Queue between the channel callback thread (producer) and the dispatch loop (consumer); with
     * the default capacity, offer does not block or reject in practice.
     */
    public BlockingQueue<WsChannelService.ReceivedFrame> messageQueue = new LinkedBlockingQueue<>();

    public Runnable dispatchTask;

    public ExecutorService executor;

    /**
     * Static, so it is shared by every dispatcher instance; it is set on enqueue and at each loop
     * pass, and cleared when the loop exits.
     */
    public static AtomicBoolean running = new AtomicBoolean(false);

    public ServiceChannelDispatcher(Context hostContext, ChannelRegistry rootRegistry) {
        appContext = hostContext;
        appRegistry = rootRegistry;
        serviceLauncher = new ServiceDispatcher(hostContext, WsClientService.class);

        timestampEnabled = true;
        // A single worker thread keeps frames in queue order; the loop is submitted once here, and
        // onBinaryData resubmits it only after the loop has exited.
        executor = Executors.newSingleThreadExecutor();
        dispatchTask = new MessageDispatchLoop(this);

        try {
            executor.submit(dispatchTask);
        } catch (Throwable ignored) {
        }
    }

    /**
     * elapsedRealtimeNanos is monotonic and keeps counting through deep sleep, so the receive and
     * decode timestamps of a frame can be subtracted from each other.
     */
    public final long nowNanos() {
        return this.timestampEnabled ? SystemClock.elapsedRealtimeNanos() : 0;
    }

    @Override
    public void onConnecting() {
        // Asks the launcher's connection to ensure it is bound as soon as a connection attempt
        // starts, ahead of any state or frame sends.
        serviceLauncher.connection.ensureBound();
    }

    @Override
    public void onResponse(IWsChannelClient client, int sequence, JSONObject response) {
        if (response == null) {
            return;
        }

        // The channel id is written into the response before parsing, so SocketState.fromJson can
        // read it; a JSONException is only printed and parsing still proceeds.
        try {
            response.put("channel_id", sequence);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocketState value = SocketState.fromJson(response);
        onSocketStateChanged(client, value);
        // The state is sent first; a StateSyncTask for this client is then posted to callbacks'
        // handler, but only when the channel setting is enabled.
        if (ChannelSettings.getInstance(appContext).isEnabled()) {
            callbacks.handler.post(new StateSyncTask(callbacks, client));
        }

        Logger.debug();
    }

    @Override
    public void onMessageSent(WsChannelMsg msg, boolean sendResult) {
        // Only messages that carry a reply component get a result; the receiver matches it by the
        // MD5 of the payload rather than by the payload bytes.
        ComponentName component = msg.replyComponent;
        if (component != null) {
            try {
                byte[] payload = msg.getPayload();
                // A null payload is hashed as a one-byte array, so the payload_md5 extra is always
                // present.
                if (payload == null) {
                    payload = new byte[1];
                }

                Intent intent = new Intent();
                intent.setAction("com.bytedance.article.wschannel.send.payload");
                intent.setComponent(component);
                intent.putExtra("send_result", sendResult);
                String md5String = Md5Utils.md5OfBytes(payload);
                intent.putExtra("payload_md5", md5String);

                Logger.debug();
                appContext.startService(intent);
            } catch (Throwable ignored) {
            }
        }
    }


    @Override
    public void onBinaryData(int channelId, byte[] bytes) {
        if (bytes == null) {
            return;
        }

        try {
            long receivedNanos = nowNanos();
            WsChannelService.ReceivedFrame frame = new WsChannelService.ReceivedFrame(channelId, bytes, receivedNanos);
            messageQueue.offer(frame);
            // getAndSet returns the previous flag and leaves it true, so among concurrent frames
            // only the caller that sees false submits the loop.
            boolean loopRunning = running.getAndSet(true);
            // Recreates the Runnable if it has been cleared; the constructor normally sets it.
            if (dispatchTask == null) {
                dispatchTask = new MessageDispatchLoop(this);
            }

            // The Runnable is submitted when no loop runs (the first frame, or after the loop has
            // exited); while it runs it takes the frame from the queue itself.
            if (!loopRunning) {
                executor.submit(dispatchTask);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onDisconnected() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.bytedance.article.wschannel.syncconnectstate");
            intent.setComponent(new ComponentName(appContext, WsClientService.class));
            // Copies every cached state into a new list, so the Intent holds a snapshot even if
            // the map changes afterwards.
            ArrayList<SocketState> states = new ArrayList<>(appRegistry.socketStates.values());
            intent.putParcelableArrayListExtra("connection", states);
            serviceLauncher.connection.send(intent);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onSocketStateChanged(IWsChannelClient unused, SocketState state) {
        // Keyed by channelId, so each channel keeps only its latest state, which onDisconnected
        // later sends as part of the list.
        appRegistry.socketStates.put(state.channelId, state);

        try {
            Intent intent = new Intent();
            intent.setAction("com.bytedance.article.wschannel.receive.connection");
            intent.setComponent(new ComponentName(appContext, WsClientService.class));
            intent.putExtra("connection", state);
            serviceLauncher.connection.send(intent);
        } catch (Throwable ignored) {

        }
    }

    public void dispatchMessage(WsChannelService.ReceivedFrame frame) {
        // Frames with null data are dropped silently. The decode timestamps bracket only the codec
        // call, and together with receivedNanos they form the message's NewMsgTimeHolder.
        if (frame != null && frame.data != null) {
            try {
                Logger.debug();
                long decodeStartNanos = this.nowNanos();
                byte[] data = frame.data;
                FrameCodec codec = CodecHolder.defaultCodec;

                WsChannelMsg msg = ((WireFrameCodec) codec).decode(data);
                long decodeEndNanos = this.nowNanos();
                // The codec's EMPTY result, compared by identity, means there is nothing to
                // deliver, so no Intent is sent.
                if (msg == WsChannelMsg.EMPTY) {
                    return;
                }

                msg.msgTime = new NewMsgTimeHolder(frame.receivedNanos, decodeStartNanos, decodeEndNanos);
                msg.channelId = frame.channelId;
                msg.replyComponent = new ComponentName(appContext, WsChannelService.class);

                Logger.debug();
                if (appRegistry.apps != null && appRegistry.apps.size() > 0) {
                    // Example: with apps {1 on channel 5, 2 on channel 5, 3 on channel 7}, a frame
                    // on channel 5 sends two identical Intents, and a frame on channel 9 sends
                    // none.
                    for (Map.Entry<Integer, IWsApp> value : appRegistry.apps.entrySet()) {
                        IWsApp app = value.getValue();
                        if (app != null && app.getChannelId() == msg.channelId) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction("com.bytedance.article.wschannel.receive.payload");
                                intent.setComponent(new ComponentName(appContext, WsClientService.class));
                                intent.putExtra("payload", msg);
                                serviceLauncher.connection.send(intent);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // A decode or dispatch failure ends the handling of this frame only; the loop goes
                // on taking frames.
                boolean protocolError = e instanceof ProtocolException;
            }
        }
    }
}
