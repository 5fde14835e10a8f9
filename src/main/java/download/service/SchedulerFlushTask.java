/*
 * Runnable that saves a snapshot of the handler's download info to its store, and only then
 * dispatches status 1 through the handler.
 */
package download.service;

public class SchedulerFlushTask implements Runnable {
    public final DownloadTaskHandler scheduler;

    public SchedulerFlushTask(DownloadTaskHandler dwTaskHandler) {
        scheduler= dwTaskHandler;
    }

    @Override
    public void run() {
        scheduler.store.updateInfo(scheduler.downloadInfo.snapshot());
        scheduler.dispatchStatus(1, null, true);
    }
}
