package sdk.tracker.applog.engine;

import app.event.SessionEvent;
import app.tracker.PeriodicTask;

/**
 * A heartbeat switched on by MSG_SWITCH_TASK: while it runs, it records the named event once a
 * minute, which keeps the session alive and marks the time the app spent in that state.
 */
public class LaunchTask extends PeriodicTask {
    public final String name;

    public LaunchTask(EventDispatcher app, String name) {
        super(app, System.currentTimeMillis());
        this.name = name;
    }

    @Override
    public String getTaskName() {
        return "launch:" + name;
    }

    @Override
    public long[] getIntervals() {
        return intervals;
    }

    @Override
    public long getDefaultDelay() {
        return 60000L;
    }

    @Override
    public boolean isNetworkRequired() {
        return false;
    }

    @Override
    public boolean doWork() {
        EventDispatcher.enqueue(new SessionEvent(name, true, null));
        return true;
    }
}
