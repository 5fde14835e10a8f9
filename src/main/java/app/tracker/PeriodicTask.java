/*
 * Base for background jobs that a caller polls through runIfDue. runIfDue runs doWork once the
 * computed due time has passed and returns the next due time. The due time is lastWorkTime plus a
 * delay. That delay is normally getDefaultDelay, zero once after setImmediately, or an entry from
 * getIntervals while failures are counted. A task that needs the network falls back to the default
 * delay and reports f_no_network while offline.
 */
package app.tracker;

import android.app.Application;

import app.analytics2.Logger2;
import sdk.tracker.applog.engine.EventDispatcher;
import app.report.Reporter;
import net.NetworkStatus;

import org.json.JSONException;

public abstract class PeriodicTask {
    public final EventDispatcher app;
    public int failureCount;
    public volatile boolean forceRun;
    public static final long[] intervals = {0x2BF20, 0x2BF20, 0x57E40, 0x57E40, 0x83D60, 0x83D60, 0xAFC80, 0xAFC80};
    public long lastRunTime;
    public long lastWorkTime;
    public boolean enabled;

    public PeriodicTask(EventDispatcher app) {
        this.app = app;
    }

    public PeriodicTask(EventDispatcher app, long workTime) {
        this.app = app;
        lastWorkTime = workTime;
    }

    public abstract String getTaskName();

    public abstract long[] getIntervals();

    public abstract long getDefaultDelay();

    public abstract boolean isNetworkRequired();

    public abstract boolean doWork() throws JSONException;

    public final long runIfDue() {
        long workList = computeNextTime();

        // When the task is not yet due, the due time is returned unchanged so the caller can wait
        // until then.
        if (workList <= System.currentTimeMillis()) {

            boolean workDone = false;
            try {
                workDone = doWork();
            } catch (Exception e) {
                Logger2.logSafely("work", e);
            } finally {
                // The finally block updates lastWorkTime and failureCount even when doWork throws,
                // and a throw counts as a failure.
                lastWorkTime = System.currentTimeMillis();

                if (workDone) {
                    failureCount = 0;
                } else {
                    failureCount++;
                }

                Logger2.logSafely(getTaskName() + " worked:" + workDone, null);
            }
            // Recomputed so the returned time reflects the new lastWorkTime and failureCount.
            workList = computeNextTime();

        }
        return workList;
    }

    public final long computeNextTime() {
        long interval = getDefaultDelay();

        boolean hasNet = false;

        if (isNetworkRequired()) {
            Application application = app.application;
            NetworkStatus.init(application);
            NetworkStatus.update(application);
            hasNet = NetworkStatus.state.isAvailable();

            if (!hasNet) {
                Logger2.logSafely("checkWorkTime, " + this.getTaskName() + ", network not available",null);
                EventLogger.sendWithCount(Reporter.EventType.pack, Reporter.ErrorCodes.f_no_network, 1);
                // While offline, the default delay applies whatever forceRun or failureCount hold,
                // and forceRun stays set for a later call.
                return lastWorkTime + interval;
            }
        }

        long workTime = 0;

        if (forceRun) {
            // Resetting lastWorkTime to 0 makes the due time 0, so the next runIfDue runs the
            // work. The flag is cleared here, so it applies to one computation only.
            lastWorkTime = workTime;
            forceRun = false;
            interval = 0;
        } else if (failureCount > 0) {
            // Back off further with each consecutive failure.
            long[] intervals = getIntervals();
            // For example, with four intervals, failures 1 to 4 use entries 0 to 3 and failure 5
            // wraps back to entry 0.
            interval = intervals[(failureCount - 1) % intervals.length];
        }

        workTime = lastWorkTime + interval;
        return workTime;
    }

    public <T extends PeriodicTask> T setImmediately() {
        Logger2.logSafely("setImmediately, " + this.getTaskName(), null);
        // forceRun is volatile, so it can be set from another thread. The method returns this,
        // cast to the caller's subtype, for chaining.
        forceRun = true;
        return (T) this;
    }

}
