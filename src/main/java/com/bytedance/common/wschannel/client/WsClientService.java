/*
 * Routes connection events and channel messages to the MessageListener registered in WsConstants
 * for the event's or message's channel id, and records connection state changes there. When no
 * listener is registered for that channel, the event or message is dropped.
 */
package com.bytedance.common.wschannel.client;

import com.bytedance.common.wschannel.WsConstants;
import com.bytedance.common.wschannel.model.WsChannelMsg;

import app.wschannel.callback.MessageListener;
import app.ws.state.ConnectEvent;
import app.ws.state.ConnectionState;

import org.json.JSONObject;

public class WsClientService extends AbsWsClientService {

    @Override
    public void onConnectEvent(ConnectEvent event, JSONObject jsonObject) {
        MessageListener messageListener = WsConstants.getListener(event.channelId);
        if (messageListener != null) {
            messageListener.onPayload(event, jsonObject);
        }
    }

    @Override
    public void onMessage(WsChannelMsg msg) {
        try {
            if (msg != null) {
                MessageListener messageListener = WsConstants.getListener(msg.channelId);
                if (messageListener != null) {
                    messageListener.onChannelMsg(msg);
                }
            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void onSendResult(WsChannelMsg msg, boolean success) {
    }

    @Override
    public void onStatusChanged(String url, boolean isConnected) {
    }

    @Override
    public void onConnectionStateChanged(int channelId, ConnectionState connectionState) {
        WsConstants.setConnectionState(channelId, connectionState);
    }
}
