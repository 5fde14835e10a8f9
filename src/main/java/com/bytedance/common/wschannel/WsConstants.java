package com.bytedance.common.wschannel;

import app.wschannel.callback.MessageListener;
import app.ws.state.ConnectionState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-channel state of the client side: the listener of each channel id and its latest
 * connection state.
 */
public class WsConstants {
    private static final Map<Integer, MessageListener> listeners = new ConcurrentHashMap<>();
    private static final Map<Integer, ConnectionState> connectionStates = new ConcurrentHashMap<>();

    public static void setListener(int channelId, MessageListener listener) {
        listeners.put(channelId, listener);
    }

    public static MessageListener getListener(int channelId) {
        return listeners.get(channelId);
    }

    public static void setConnectionState(int channelId, ConnectionState connectionState) {
        if (connectionState != null) {
            connectionStates.put(channelId, connectionState);
        }
    }

    public static boolean isWsChannelConnected(int channelId) {
        return connectionStates.get(channelId) == ConnectionState.CONNECTED;
    }
}
