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
    public static int OooO00o(IWsApp app) {
        return app.getChannelId();
    }

    /** A received frame waiting for dispatch. */
    public static class c {
        public final int OooO00o;
        public final byte[] OooO0O0;
        public final long OooO0OO;

        public c(int channelId, byte[] data, long receivedNanos) {
            OooO00o = channelId;
            OooO0O0 = data;
            OooO0OO = receivedNanos;
        }
    }
}
