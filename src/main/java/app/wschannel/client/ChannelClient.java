package app.wschannel.client;

import android.content.Context;
import android.os.Handler;

import com.bytedance.common.wschannel.channel.IWsChannelClient;

import app.ws.channel.core.client.ChannelListener;
import app.wschannel.impl.ChannelClientImpl;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The channel manager's client for one ws app (channel id): the connection itself is run by a
 * ChannelClientImpl, and what it receives (frames, connection state) is handed to the manager's
 * listener on the manager's handler thread, with this client and its channel id.
 */
public class ChannelClient implements IWsChannelClient {

    public final int channelId;
    public final ChannelListener listener;
    public final Handler handler;
    public final ChannelClientImpl impl;

    public ChannelClient(int channelId, ChannelListener listener, Handler handler) {
        this.channelId = channelId;
        this.listener = listener;
        this.handler = handler;
        this.impl = new ChannelClientImpl(channelId, handler);
    }

    @Override
    public void init(Context context, IWsChannelClient listener) {
        impl.init(context, listener);
    }

    @Override
    public void openConnection(Map<String, Object> params, List<String> channelList) {
        impl.openConnection(params, channelList);
    }

    @Override
    public void onParameterChange(Map<String, Object> params, List<String> channelList) {
        impl.onParameterChange(params, channelList);
    }

    @Override
    public boolean isConnected() {
        return impl.isConnected();
    }

    @Override
    public boolean sendMessage(byte[] msg) {
        return impl.sendMessage(msg);
    }

    /**
     * A frame received on the connection.
     */
    @Override
    public void onMessage(final byte[] data) {
        if (listener == null) {
            return;
        }
        dispatch(new Runnable() {
            @Override
            public void run() {
                listener.onBinaryData(channelId, data);
            }
        });
    }

    /**
     * A connection state change, as the JSON the connection reported.
     */
    @Override
    public void onConnection(final JSONObject json) {
        if (listener == null) {
            return;
        }
        dispatch(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(ChannelClient.this, channelId, json);
            }
        });
    }

    @Override
    public void onAppStateChanged(int state) {
        impl.onAppStateChanged(state);
    }

    @Override
    public void onNetworkStateChanged(int state) {
        impl.onNetworkStateChanged(state);
    }

    @Override
    public void stopConnection() {
        impl.stopConnection();
    }

    @Override
    public void destroy() {
        impl.destroy();
    }

    private void dispatch(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
