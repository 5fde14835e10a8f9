package com.ss.android.socialbase.downloader.impls;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;

import download.service.DownloadManager;
import download.service.impl.TaskResumeRunnable;

/**
 * Started (never bound) with ACTION_PROCESS_NOTIFY when a task changed the process it runs in
 * (DownloadStateManager.updateDownloadState): the task's download policy is asked again on the
 * CPU pool (TaskResumeRunnable), so a task that waits in the paused list gets picked up.
 */
public class DownloadHandleService extends Service {
    public static final String ACTION_PROCESS_NOTIFY = "com.ss.android.downloader.action.PROCESS_NOTIFY";
    public static final String EXTRA_DOWNLOAD_ID = "extra_download_id";

    @Override
    public void onCreate() {
        super.onCreate();
        DownloadManager.setContext(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_PROCESS_NOTIFY.equals(intent.getAction())) {
            int id = intent.getIntExtra(EXTRA_DOWNLOAD_ID, 0);
            if (id != 0) {
                TaskResumeRunnable task = new TaskResumeRunnable(this, id);
                ExecutorService pool = DownloadManager.getCpuThreadPool();
                if (pool != null) {
                    pool.execute(task);
                } else {
                    task.run();
                }
            }
        }
        return START_NOT_STICKY;
    }
}
