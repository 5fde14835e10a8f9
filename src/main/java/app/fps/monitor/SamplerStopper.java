/*
 * Tears down FrameSampler: drops all pending handler work, unregisters its collector from
 * LooperMonitor.monitors while holding that list's lock, quits the sampler thread and clears
 * samplerThread. FrameSamplerListener.isRunning runs it once.
 */
package app.fps.monitor;

import app.looper.monitor.BaseCollector;
import app.looper.monitor.LooperMonitor;

import java.util.concurrent.CopyOnWriteArrayList;

public final class SamplerStopper implements Runnable {
    @Override
    public final void run() {
        FrameSampler.handler.removeCallbacksAndMessages(null);
        BaseCollector collector = FrameSampler.collector;
        if (collector != null) {
            final CopyOnWriteArrayList<BaseCollector> monitors = LooperMonitor.monitors;
            synchronized (monitors) {
                monitors.remove(collector);
            }
        }
        FrameSampler.thread.quit();
        FrameSampler.samplerThread = null;
    }
}
