package app.push.lifecycle;

import app.device.rom2.BdPushLog;

/**
 * Run when push starts while no activity of the app is in the foreground: notes the background
 * start, with the activities the tracker has counted so far.
 */
public class ActivityTrackerTask implements Runnable {

    public final ActivityLifecycleTracker tracker;

    public ActivityTrackerTask(ActivityLifecycleTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        BdPushLog.logInfo("ActivityLifecycleTracker", "push started in the background, started activities: "
                + tracker.getStartedCount());
    }
}
