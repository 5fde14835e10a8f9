package app.wschannel.impl;

import app.ws.channel.core.strategy.ConnectionCallback;

/**
 * 持有 ChannelManager 引用的回调实现。
 */
public class ChannelManagerRef implements ConnectionCallback {

    /** 持有的 ChannelManager 引用 */
    public final ChannelManager manager;

    /**
     * 构造方法。
     *
     * @param manager ChannelManager 实例
     */
    public ChannelManagerRef(ChannelManager manager) {
        // Stores the manager so callback methods can reach it.
        this.manager = manager;
    }
}
