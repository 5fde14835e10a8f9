package app.wschannel.callback;

import app.ws.state.ConnectEvent;

import com.bytedance.common.wschannel.model.WsChannelMsg;

import org.json.JSONObject;

/**
 * 通道消息监听器接口。
 */
public interface MessageListener {

    /**
     * 负载消息回调。
     *
     * @param connectEvent 连接事件
     * @param payload JSON 消息负载
     */
    void onPayload(ConnectEvent connectEvent, JSONObject payload);

    /**
     * 通道消息回调。
     *
     * @param channelMsg 通道消息
     */
    void onChannelMsg(WsChannelMsg channelMsg);
}
