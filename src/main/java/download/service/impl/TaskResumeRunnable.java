/*
 * Runnable that resumes one task by asking DownloadStateManager for the controller registered for
 * taskId and calling canStartTask on it.
 */
package download.service.impl;

import com.ss.android.socialbase.downloader.impls.DownloadHandleService;

import download.service.DownloadController2;
import download.service.DownloadStateManager;

public class TaskResumeRunnable implements Runnable {

    public final int taskId;

    public TaskResumeRunnable(DownloadHandleService processDownloadManage, int taskId) {
        this.taskId = taskId;
    }

    @Override
    public void run() {
        try {
            // With no controller nothing happens; any exception is printed and not rethrown to the
            // running thread.
            DownloadController2 downloadManage = DownloadStateManager.getInstance().getDownloadPolicy(taskId);
            if (downloadManage != null) {
                downloadManage.canStartTask(taskId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
