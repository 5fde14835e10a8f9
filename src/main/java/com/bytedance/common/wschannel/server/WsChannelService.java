package com.bytedance.common.wschannel.server;

import com.bytedance.common.wschannel.app.AbsMessengerService;
import android.os.Message;

import com.bytedance.common.wschannel.app.IWsApp;

import ws.sdk.core.channel.ChannelRegistry;

/**
 * Service of the websocket channel process; its class serves as the channel's lock and as the
 * component that received frames name.
 */
public class WsChannelService extends AbsMessengerService {

    /**
     * Messages of the other processes (connect an app, send a payload, ...) go to the channel
     * manager.
     */
    @Override
    public void handleMsg(Message message) {
        if (ChannelRegistry.getManager() != null) {
            ChannelRegistry.getManager().handleMsg(message);
        }
    }

    /** Key under which an app is registered: its channel id. */
    public static int getAppId(IWsApp app) {
        return app.getChannelId();
    }

    /** A received frame waiting for dispatch. */
    public static class ReceivedFrame {
        public final int channelId;
        public final byte[] data;
        public final long receivedNanos;

        public ReceivedFrame(int channelId, byte[] data, long receivedNanos) {
            this.channelId = channelId;
            this.data = data;
            this.receivedNanos = receivedNanos;
        }
    }
}
