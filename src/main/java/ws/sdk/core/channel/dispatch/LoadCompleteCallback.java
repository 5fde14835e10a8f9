package ws.sdk.core.channel.dispatch;

import android.content.Intent;
import android.os.Parcelable;

import com.bytedance.common.wschannel.model.SocketState;
import com.bytedance.common.wschannel.model.WsChannelMsg;

import app.ws.interval.Interval;
import app.ws.state.ChannelType;
import app.ws.state.ConnectEvent;
import app.ws.state.ConnectionState;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Decodes the intents the channel process sends to the client service (payloads and connection
 * states) and hands them to the service's callbacks.
 */
public class LoadCompleteCallback {
    public static final String ACTION_PAYLOAD = "com.bytedance.article.wschannel.receive.payload";
    public static final String ACTION_CONNECTION = "com.bytedance.article.wschannel.receive.connection";
    public static final String ACTION_SYNC_STATE = "com.bytedance.article.wschannel.syncconnectstate";

    public interface SettingsConfigBuilder {
        void onMessage(WsChannelMsg msg);

        void onStatusChanged(String url, boolean isConnected);

        void onConnectEvent(ConnectEvent event, JSONObject jsonObject);

        void onSendResult(WsChannelMsg msg, boolean success);

        void onConnectionStateChanged(int channelId, ConnectionState connectionState);
    }

    public final SettingsConfigBuilder callback;

    public LoadCompleteCallback(SettingsConfigBuilder callback) {
        this.callback = callback;
    }

    /**
     * interval holds the arrival time of the intent (elapsedRealtimeNanos).
     */
    public void handleIntent(Intent intent, Interval interval) {
        String action = intent.getAction();
        if (ACTION_PAYLOAD.equals(action)) {
            Parcelable payload = intent.getParcelableExtra("payload");
            if (payload instanceof WsChannelMsg) {
                callback.onMessage((WsChannelMsg) payload);
            }
        } else if (ACTION_CONNECTION.equals(action)) {
            Parcelable state = intent.getParcelableExtra("connection");
            if (state instanceof SocketState) {
                dispatchState((SocketState) state);
            }
        } else if (ACTION_SYNC_STATE.equals(action)) {
            ArrayList<Parcelable> states = intent.getParcelableArrayListExtra("connection");
            if (states != null) {
                for (Parcelable state : states) {
                    if (state instanceof SocketState) {
                        dispatchState((SocketState) state);
                    }
                }
            }
        }
    }

    private void dispatchState(SocketState state) {
        ConnectionState connectionState = toConnectionState(state.connectionState);
        ConnectEvent event = new ConnectEvent(connectionState, ChannelType.of(state.channelType), state.channelId);
        callback.onConnectEvent(event, state.toJson());
        callback.onConnectionStateChanged(state.channelId, connectionState);
        callback.onStatusChanged(state.connectionUrl, connectionState == ConnectionState.CONNECTED);
    }

    private static ConnectionState toConnectionState(int value) {
        for (ConnectionState connectionState : ConnectionState.values()) {
            if (connectionState.getTypeValue() == value) {
                return connectionState;
            }
        }
        return ConnectionState.CONNECTION_UNKNOWN;
    }
}
