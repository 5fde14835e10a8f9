/*
 * Runnable queued on the looper_monitor handler that gives one frame's start and end times to each
 * FpsListener of MainThreadFpsMonitor, tagged with the top activity's class name, looked up again
 * per listener.
 */
package app.fps.monitor;

import com.bytedance.apm.core.ActivityLifeObserver;

import app.fps.FpsListener;

import java.util.Iterator;

public class FrameCallbackTask implements Runnable {

    public final long startTime;
    public final long endTime;
    public final MainThreadFpsMonitor monitor;

    public FrameCallbackTask(MainThreadFpsMonitor monitor, long startTime, long endTime) {
        this.monitor = monitor;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void run() {
        Iterator<FpsListener> it = this.monitor.listeners.iterator();
        while (it.hasNext()) {
            it.next().onFrameCost(ActivityLifeObserver.getInstance().getTopActivityClassName(), this.startTime, this.endTime);
        }
    }
}
