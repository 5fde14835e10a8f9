package app.wschannel.impl;

/**
 * 关闭 WebSocket 连接任务。
 *
 * <p><b>执行流程</b>：
 * <ol>
 *   <li>设置 stopped = true</li>
 *   <li>断开 WebSocket 连接</li>
 * </ol>
 * </p>
 */
public class ConnectTask implements Runnable {

    /** 通道管理器 */
    public final ChannelManager manager;

    /**
     * 构造方法。
     *
     * @param manager 通道管理器实例
     */
    public ConnectTask(ChannelManager manager) {
        this.manager = manager;
    }

    /**
     * stopped is set before disconnect, so it is already true while the disconnect runs.
     */
    @Override
    public void run() {
        // 设置 stopped 标志
        this.manager.stopped = true;

        // 断开 WebSocket 连接
        this.manager.disconnect();
    }
}
