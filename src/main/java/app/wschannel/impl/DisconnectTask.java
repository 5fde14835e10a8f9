package app.wschannel.impl;

/**
 * 断开连接任务。
 *
 * <p><b>执行流程</b>：
 * <ol>
 *   <li>向 ChannelManager 的 Handler 投递 ConnectTask</li>
 * </ol>
 * </p>
 */
public class DisconnectTask implements Runnable {

    /** 通道管理器 */
    public final ChannelManager manager;

    /**
     * 构造方法。
     *
     * @param manager 通道管理器实例
     */
    public DisconnectTask(ChannelManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // The stop is queued again rather than run here, so it runs after anything already queued
        // on manager.handler.
        this.manager.handler.post(new ConnectTask(this.manager));
    }
}
