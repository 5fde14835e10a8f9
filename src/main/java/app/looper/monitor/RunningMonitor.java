/*
 * Mirrors the current main-thread message into a shared MonitorState, counting finished messages
 * and forwarding begin and end with the shared dispatch timestamp.
 */
package app.looper.monitor;

// 记录主线程当前正在分发的消息,并在消息开始和结束时通知 owner
public class RunningMonitor extends BaseCollector {
    public final MonitorState owner;

    public RunningMonitor(MonitorState owner) {
        this.owner = owner;
    }

    @Override
    public void start(String msg) {
        owner.inMessage = true;
        owner.currentMessage = msg;
        this.running = true;
        owner.dispatchMessage(true, firstTimestamp);
    }

    @Override
    public boolean isRunning() {
        // Always true, so LooperMonitor starts and stops this collector on every message.
        return true;
    }

    @Override
    public void stop(String msg) {
        this.running = false;
        owner.messageCount++;
        owner.dispatchMessage(false, firstTimestamp);
        owner.lastMessage = owner.currentMessage;
        owner.currentMessage = "no message running";
        owner.inMessage = false;
    }
}
