package app.wschannel.impl;

import java.util.List;
import java.util.Map;

/**
 * 参数变化任务。
 *
 * <p><b>执行流程</b>：
 * <ol>
 *   <li>移除参数中的 channel_id 后合并到 ChannelManager 的 params</li>
 *   <li>交由 ChannelManager 处理 what = 7 的消息</li>
 * </ol>
 * </p>
 *
 * <p><b>注意</b>：此任务在 manager.handler 线程中执行</p>
 */
public class ParameterChangeTask implements Runnable {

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
     * @param params  连接参数（可为 null）
     * @param channelList 频道 ID 列表
     */
    public ParameterChangeTask(ChannelManager manager, Map params, List channelList) {
        this.manager = manager;
        this.params = params;
        this.channelList = channelList;
    }

    /**
     * Unlike OpenConnectionTask, no state check is made; the change is always applied.
     */
    @Override
    public void run() {
        // 合并参数（排除 channel_id）
        if (params != null) {
            // This mutates the caller's map, so channel_id is gone from it afterwards.
            params.remove("channel_id");
            this.manager.params.putAll(params);
        }

        // 交由 ChannelManager 处理参数变化消息
        this.manager.handleMsg(this.manager.handler.obtainMessage(
                7, channelList));
    }
}
