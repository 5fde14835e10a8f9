package com.bytedance.common.wschannel.channel;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * One long-lived web socket channel client. The channel manager opens it with the connect params
 * and the channel list, pushes app and network state changes to it and sends frames through it;
 * received frames and connection changes come back through onMessage and onConnection.
 */
public interface IWsChannelClient {

    /**
     * Prepares the client; listener receives the client's messages and connection changes.
     */
    void init(Context context, IWsChannelClient listener);

    void openConnection(Map<String, Object> params, List<String> channelList);

    void onParameterChange(Map<String, Object> params, List<String> channelList);

    boolean isConnected();

    /**
     * Returns whether the frame was handed to the connection.
     */
    boolean sendMessage(byte[] msg);

    void onMessage(byte[] data);

    void onConnection(JSONObject json);

    void onAppStateChanged(int state);

    void onNetworkStateChanged(int state);

    void stopConnection();

    void destroy();
}
