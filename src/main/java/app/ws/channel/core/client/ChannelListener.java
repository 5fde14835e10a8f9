package app.ws.channel.core.client;

import com.bytedance.common.wschannel.channel.IWsChannelClient;
import com.bytedance.common.wschannel.model.SocketState;
import com.bytedance.common.wschannel.model.WsChannelMsg;

import org.json.JSONObject;

/**
 * WebSocket 通道事件回调接口。
 */
public interface ChannelListener {

    /**
     * 连接开始回调。
     */
    void onConnecting();

    /**
     * 收到服务端响应回调。
     *
     * @param client 通道客户端
     * @param traceId 请求追踪 ID
     * @param response 响应数据（JSON 格式）
     */
    void onResponse(IWsChannelClient client, int traceId, JSONObject response);

    /**
     * 收到二进制数据回调。
     *
     * @param messageType 消息类型
     * @param data 二进制数据内容
     */
    void onBinaryData(int messageType, byte[] data);

    /**
     * 断开连接回调。
     */
    void onDisconnected();

    /**
     * Socket 状态变化回调。
     *
     * @param client 通道客户端
     * @param state Socket 连接状态
     */
    void onSocketStateChanged(IWsChannelClient client, SocketState state);

    /**
     * 消息发送结果回调。
     *
     * @param msg 发送的消息对象
     * @param success 是否发送成功
     */
    void onMessageSent(WsChannelMsg msg, boolean success);
}
