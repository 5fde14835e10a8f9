package app.wschannel.impl;

import app.ws.strategy.HeartbeatTimer;

/**
 * 持有 ChannelManager 引用的心跳监听器。
 *
 * @see HeartbeatTimer.HeartbeatListener
 */
public class ManagerAwareListener implements HeartbeatTimer.HeartbeatListener {

    /** 持有的 ChannelManager 引用 */
    public final ChannelManager manager;

    /**
     * 构造方法。
     *
     * @param manager ChannelManager 实例
     */
    public ManagerAwareListener(ChannelManager manager) {
        // Stores the manager so heartbeat callbacks can reach it.
        this.manager = manager;
    }
}
