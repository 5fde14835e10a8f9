/*
 * Collector that drives FrameSampler: start clears paused and notifies the lock so SamplingLoop
 * resumes, stop pauses it, and isRunning first runs any pending stopper once, then reports whether
 * state is at least 1.
 */
package app.fps.monitor;

import app.looper.monitor.BaseCollector;

public final class FrameSamplerListener extends BaseCollector {
    @Override
    public boolean isRunning() {
        if (FrameSampler.stopper != null) {
            FrameSampler.stopper.run();
            FrameSampler.stopper = null;
        }
        return FrameSampler.state >= 1;
    }

    @Override
    public void start(String scene) {
        this.running = true;
        FrameSampler.elapsed = BaseCollector.firstTimestamp - FrameSampler.baseTime;
        FrameSampler.paused = false;
        synchronized (FrameSampler.lock) {
            FrameSampler.lock.notify();
        }
    }

    @Override
    public void stop(String scene) {
        this.running = false;
        FrameSampler.paused = true;
    }
}
