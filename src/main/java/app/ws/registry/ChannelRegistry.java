package app.ws.registry;

import com.bytedance.common.wschannel.app.IWsApp;
import com.bytedance.common.wschannel.channel.IWsChannelClient;
import com.bytedance.common.wschannel.model.SocketState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * channel与对应参数注册表
 *
 */
public final class ChannelRegistry {
    /**
     * app实例
     */
    public Map<Integer, IWsApp> apps = new ConcurrentHashMap<>();
    /**
     * channel client实例
     */
    public Map<Integer, IWsChannelClient> clients = new ConcurrentHashMap<>();
    /**
     * 当前channel的连接状态
     */
    public Map<Integer, SocketState> socketStates = new ConcurrentHashMap<>();
}
