/*
 * Sends packets as messages over a shared WebSocket channel, reached through the Holder instance.
 * sendMessage first calls isChannelConnected, which refreshes the channel parameters through
 * ChannelRegistry before checking the connection. It then turns the packet's fields and extra
 * headers into a channel message, validates it and passes it to the registry's connector.
 * channelId starts at 0, so on a connected channel a send throws unless the id was set positive
 * first.
 */
package j.g.x.ws;

import android.app.Application;
import android.text.TextUtils;

import com.bytedance.common.wschannel.WsConstants;
import com.bytedance.common.wschannel.model.WsChannelMsg;

import app.net.model2.Packet;
import app.sdk.net.ws.ChannelRegistry;
import app.sdk.net.ws.service.WsConnector;
import app.sdk.net.ws.util.WsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WsChannelClient {
    public int channelId;

    /**
     * The listener argument is not stored.
     */
    public WsChannelClient(WsListenerWrapper listener) {
    }

    public boolean isChannelConnected() {
        int id = channelId;
        // re-applies the channel parameters unless the registry options switch this off
        ChannelRegistry.Options options = ChannelRegistry.options;
        // A missing options object counts as enabled, so each check rebuilds the parameters from
        // the registry configs.
        if (options == null || options.enabled) {
            ChannelRegistry.checkState();
            WsConnector connector = ChannelRegistry.connector;
            Application application = ChannelRegistry.application;
            connector.applyParams(application, WsUtils.buildParams(application, ChannelRegistry.configs));
        }

        return WsConstants.isWsChannelConnected(id);
    }

    public void sendMessage(Packet request) {
        // A disconnected channel drops the packet silently, before any argument is checked.
        if (!isChannelConnected()) {
            return;
        }
        int id = channelId;
        Map<String, String> headers = new HashMap<>();
        int service = request.code;
        byte[] payload = request.payload;
        String key = request.key;
        String value = request.value;
        long logId = request.timestamp;
        // cmd comes from the packet's length field and seq_id from its timestamp, which is also
        // the message log id.
        headers.put("cmd", String.valueOf(request.length));
        headers.put("seq_id", String.valueOf(request.timestamp));
        Map<String, String> customHeaders = request.extras;

        if (customHeaders != null && !customHeaders.isEmpty()) {
            for (Map.Entry<String, String> entry : customHeaders.entrySet()) {
                // Extras are added after the built-in headers, so an extra named cmd or seq_id
                // replaces them; entries with null or empty values are skipped.
                if (entry != null && !TextUtils.isEmpty(entry.getValue())) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }
        }
        if (id <= 0) {
            throw new IllegalArgumentException("illegal channelId");
        }
        if (service < 0) {
            throw new IllegalArgumentException("illegal service");
        }
        if (payload == null) {
            throw new IllegalArgumentException("illegal payload");
        }
        ArrayList<WsChannelMsg.MsgHeader> headerList = new ArrayList<>();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            WsChannelMsg.MsgHeader header = new WsChannelMsg.MsgHeader();
            header.key = entry.getKey();
            header.value = entry.getValue();
            headerList.add(header);
        }
        WsChannelMsg msg = new WsChannelMsg(id, logId, 0L, service, 1, headerList, value, key, payload, null);
        ChannelRegistry.checkState();
        // The built message is checked again, including that its method is positive.
        if (msg.channelId <= 0) {
            throw new IllegalArgumentException("illegal channelId");
        }
        if (msg.service < 0) {
            throw new IllegalArgumentException("illegal service");
        }
        if (msg.method <= 0) {
            throw new IllegalArgumentException("illegal method");
        }
        if (msg.getPayload() == null) {
            throw new IllegalArgumentException("illegal payload");
        }
        ChannelRegistry.Options options = ChannelRegistry.options;
        // With options disabled, isChannelConnected skipped the refresh, so the registry is
        // initialised here before sending.
        if (options != null && !options.enabled) {
            ChannelRegistry.ensureInitialized();
        }
        ChannelRegistry.connector.sendMessage(ChannelRegistry.application, msg);
    }

    public static class Holder {
        /**
         * Created when Holder is first accessed, since the JVM initialises a nested class lazily
         * and only once.
         */
        public static final WsChannelClient instance = new WsChannelClient(null);
    }
}
