/*
 * Listener that passes every callback to a delegate and uses connection state changes to drive the
 * IM link. A connect event with a live session and account can trigger a reconnect attempt and
 * start the link. An unknown or failed state resets the link.
 */
package j.g.x.ws;

import com.bytedance.common.wschannel.model.WsChannelMsg;

import im.order.ReportConfig;
import im.link.LinkLog;
import app.sdk.im.core.reconnect.WsReconnector;
import im.session.base.ImContext;
import app.wschannel.callback.MessageListener;
import app.ws.state.ConnectEvent;
import app.ws.state.ConnectionState;

import org.json.JSONObject;

public class WsListenerWrapper implements MessageListener {

    public final MessageListener delegate;

    /**
     * The client argument is not kept.
     */
    public WsListenerWrapper(WsChannelClient client, MessageListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onPayload(ConnectEvent event, JSONObject jsonObject) {
        delegate.onPayload(event, jsonObject);

        if (event.state == ConnectionState.CONNECTED) {
            ImContext instance = ImContext.getInstance();
            if (instance.session != null && instance.account != null) {
                //websocket连接成功了
                LinkLog.logInfo("onWsConnSucc");
                if (ReportConfig.isLinkEnabled() || ReportConfig.isForceLink()) {
                    WsReconnector reconnector = WsReconnector.getInstance();
                    // A reconnect is tried only when link reporting is enabled or forced, a
                    // reconnect listener is set and reconnecting is not disabled.
                    if (reconnector.listener != null && !ReportConfig.isReconnectDisabled()) {
                        reconnector.tryReconnect();
                    }
                }
                // startLink runs only while linkReady is false; setting the flag afterwards stops
                // later connect events from starting it again.
                if (!instance.linkReady) {
                    instance.startLink(3);
                }
                instance.linkReady = true;
            }

        } else if (event.state == ConnectionState.CONNECTION_UNKNOWN || event.state == ConnectionState.CONNECT_FAILED) {
            ImContext.getInstance().resetLink();
        }
    }

    @Override
    public void onChannelMsg(WsChannelMsg wsChannelMsg) {
        delegate.onChannelMsg(wsChannelMsg);
    }
}
