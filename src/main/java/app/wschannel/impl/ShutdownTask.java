/*
 * Schedules the manager's sender FlushTask on that sender's own executor when both exist, then
 * calls resume on the manager's strategy.
 */
package app.wschannel.impl;

import app.ws.channel.core.client.socket.impl.sender.MessageSender;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 发送器收尾任务。
 *
 * <p><b>执行流程</b>：
 * <ol>
 *   <li>在消息发送器的执行器上执行其 FlushTask</li>
 *   <li>调用 strategy.resume()</li>
 * </ol>
 * </p>
 */
public class ShutdownTask implements Runnable {

    /** 通道管理器 */
    public final ChannelManager manager;

    /**
     * 构造方法。
     *
     * @param manager 通道管理器实例
     */
    public ShutdownTask(ChannelManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Any failure while scheduling the flush, such as an executor that rejects new tasks, is
        // ignored so strategy.resume() still runs.
        try {
            MessageSender sender = this.manager.sender;
            if (sender != null) {
                ScheduledExecutorService executor = sender.executor;
                if (executor != null) {
                    // FlushTask is an inner class, so sender.new ties the task to this sender
                    // instance.
                    executor.execute(sender.new FlushTask());
                }
            }
        } catch (Throwable t) {
            // ignore
        }

        this.manager.strategy.resume();
    }
}
