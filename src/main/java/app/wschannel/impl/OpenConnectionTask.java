package app.wschannel.impl;

import java.util.List;
import java.util.Map;

/**
 * 打开 WebSocket 连接任务。
 *
 * <p><b>执行流程</b>：
 * <ol>
 *   <li>状态为 4、1、5 时忽略请求</li>
 *   <li>移除参数中的 channel_id 后合并到 ChannelManager 的 params</li>
 *   <li>交由 ChannelManager 处理 what = 2 的消息</li>
 * </ol>
 * </p>
 */
public class OpenConnectionTask implements Runnable {

    /** 通道管理器 */
    public final ChannelManager manager;

    /** 连接参数 */
    public final Map params;

    /** 频道 ID 列表 */
    public final List channelList;

    /**
     * 构造方法。
     *
     * @param manager 通道管理器实例
     * @param params 连接参数
     * @param channelList 频道 ID 列表
     */
    public OpenConnectionTask(ChannelManager manager, Map params, List channelList) {
        this.manager = manager;
        this.params = params;
        this.channelList = channelList;
    }

    @Override
    public void run() {
        // 以下状态下忽略请求
        switch (this.manager.getState()) {
            // In these states the request is dropped, together with its params and channel list.
            case 4:
            case 1:
            case 5:
                return;
        }

        // 合并参数（排除 channel_id）
        if (params != null) {
            // This mutates the map the caller passed in, not a copy.
            params.remove("channel_id");
            // handleMsg is called directly, so the open runs inside this task rather than as a
            // later message.
            this.manager.params.putAll(params);
        }

        // 交由 ChannelManager 处理连接消息
        this.manager.handleMsg(this.manager.handler.obtainMessage(
                2, this.channelList));
    }
}
