package download.service;

import app.download.task.DownloadTask;

/**
 * A {@link Runnable} that passes a download task to a {@link DownloadController2}.
 */
public class DownloadRunnable implements Runnable {

    /** The controller the task is passed to. */
    public final DownloadController2 controller;
    /** The download task to be passed on. */
    public final DownloadTask task;

    /**
     * Constructs a new DownloadRunnable.
     *
     * @param stateManager not kept by this runnable
     * @param registry     the controller the task is passed to
     * @param downloadTask the download task to pass on
     */
    public DownloadRunnable(DownloadStateManager stateManager, DownloadController2 registry, DownloadTask downloadTask) {
        this.controller = registry;
        this.task = downloadTask;
    }

    @Override
    public void run() {
        // Runs on whichever thread executes this runnable. A null controller makes run throw
        // NullPointerException.
        controller.addListener(task);
    }
}
