/*
 * Delayed task that clears the monitor's pending task, marks the monitor as scheduled and then
 * starts file descriptor collection.
 */
package apm.fd;

import apm.util.task.TaskScheduler;
import app.task.TaskType;
import app.task.TimedTask;

public class FdCheckTask extends TimedTask {
    public final FdMonitor monitor;

    public FdCheckTask(FdMonitor monitor, long delay) {
        super(delay, 0L);
        this.monitor = monitor;
    }

    @Override
    public void run() {
        TaskScheduler.getInstance(TaskType.LIGHT_WEIGHT).removeTask(monitor.pendingTask);
        monitor.pendingTask = null;
        // Must be set before collectFds, which returns at once while scheduled is false.
        monitor.scheduled = true;
        monitor.collectFds();
    }
}
