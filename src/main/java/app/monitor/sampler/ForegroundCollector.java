/*
 * Base for collectors that sample a counter on the async event thread and log each value with a
 * foreground flag. dispatchState captures the flag when it posts, so the sample keeps that state
 * even if active changes before it runs.
 */
package app.monitor.sampler;

import j.g.monitor.ApmConfig;
import battery.log.BatteryLogManager;
import app.battery.log.BatteryLogEntity;
import app.thread.AsyncEventManager;
import com.bytedance.apm.core.ActivityLifeObserver;

public abstract class ForegroundCollector implements AppStateListener {
    public String name;
    public boolean active;
    public boolean foreground;

    public ForegroundCollector(String name) {
        this.name = name;
        // foreground is set from ApmConfig.isMainProcess(), and active holds the activity
        // foreground state.
        this.foreground = ApmConfig.isMainProcess();
        this.active = ActivityLifeObserver.getInstance().isForeground();
    }

    @Override
    public void onPause() {
        active = false;
    }

    @Override
    public void onResume() {
        active = true;
    }

    public void dispatchState(final boolean state) {
        AsyncEventManager.Holder.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                sample(state);
            }
        });
    }

    @Override
    public void flush() {
        // Each flush samples with the current active flag.
        dispatchState(active);
    }

    public abstract void sample(boolean state);

    public void reportSample(boolean foreground, long value) {
        BatteryLogEntity log = new BatteryLogEntity(foreground,
                System.currentTimeMillis(), name, value);
        BatteryLogManager.InstanceHolder.instance.saveLog(log);
    }
}
