package app.wschannel.impl;

import android.content.Context;

import com.bytedance.common.wschannel.channel.IWsChannelClient;

import org.json.JSONObject;

/**
 * Hands the frames and connection changes of a {@link ChannelManager} to the client's listener.
 */
public class ChannelClientBinder {

    public final Context context;

    public final ChannelManager manager;

    public final IWsChannelClient listener;

    public ChannelClientBinder(Context context, ChannelManager manager, IWsChannelClient listener) {
        this.context = context;
        this.manager = manager;
        this.listener = listener;
    }

    public void onMessage(byte[] data) {
        if (listener != null) {
            listener.onMessage(data);
        }
    }

    public void onConnection(JSONObject json) {
        if (listener != null) {
            listener.onConnection(json);
        }
    }
}
