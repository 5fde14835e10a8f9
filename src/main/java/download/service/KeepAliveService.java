/*
 * Queues download tasks by download id while the service is not running, and hands them to the
 * default DownloadTaskManager once it is. addListener chooses between queuing and dispatching from
 * isRunning and the task's ignore_service_alive setting, and calls bindService to bring the
 * service up. flushPendingTasks then drains the queue. The pending map is guarded by its own lock,
 * while the volatile flags are shared with a main-thread Runnable that retries binding.
 */
package download.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.SparseArray;

import app.util.device.AppUtils;
import download.service.impl.DownloadTaskManager;
import download.setting.DownloadSetting;
import app.download.task.DownloadTask;
import download.log.DebugLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class KeepAliveService implements ServiceHandler {

    public static final String TAG = "a";
    public WeakReference<Service> serviceRef;
    public volatile boolean serviceStopped;
    /**
     * Keyed by download id, each list holds waiting tasks in arrival order; every change to it
     * happens under a lock on this array.
     */
    public final SparseArray<List<DownloadTask>> pendingTasks = new SparseArray<>();
    public volatile boolean isRunning = false;
    /**
     * Set after the first bind on the flagged path, so later calls reschedule the delayed check
     * instead of binding again.
     */
    public volatile boolean delayedCheckPosted = false;
    public Handler handler;
    public Runnable checkAliveRunnable;

    public KeepAliveService() {
        // Tied to the main looper, so the retry Runnable runs on the main thread whichever thread
        // calls addListener.
        handler = new Handler(Looper.getMainLooper());
        checkAliveRunnable = new Runnable() {
            @Override
            public void run() {

                DebugLog.isDebug();
                if (!isRunning) {
                    DebugLog.isDebug();
                    // Binds again only if the service still is not marked running when the delayed
                    // check fires.
                    bindService(DownloadManager.getContext(), null);
                }
            }
        };
    }

    @Override
    public void onCreate() {
        if (!isRunning) {
            DebugLog.isDebug();
            bindService(DownloadManager.getContext(), null);
        }
    }

    /**
     * A no-op here; a subclass can override it to perform the actual bind.
     */
    public void bindService(Context context, ServiceConnection conn) {}

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStartCommand(Intent intent, int flags, final int startId) { }
    @Override
    public void addListener(DownloadTask task) {
        if (task == null) {
            return;
        }

        // Read per download id, defaulting to false; when true the task is never queued and is
        // dispatched at once.
        boolean ignoreServiceAlive = DownloadSetting.getByTaskId(task.getDownloadId()).getBoolean("ignore_service_alive", false);

        if (!isRunning) {
            DebugLog.isDebug();
            if (AppUtils.hasFlag(262144)) {
                if (!ignoreServiceAlive) {
                    addPendingTask(task);
                }
                // On the flagged path only the first call binds directly; later calls drop any
                // pending check and post a new one 10 ms out, so a burst of calls leaves a single
                // check.
                if (!delayedCheckPosted) {
                    DebugLog.isDebug();
                    bindService(DownloadManager.getContext(), null);
                    delayedCheckPosted = true;
                } else {
                    handler.removeCallbacks(checkAliveRunnable);
                    // Delay for checking isRunning
                    handler.postDelayed(checkAliveRunnable, 10L);
                }
            } else {
                // Without the flag, every call queues the task and binds.
                if (!ignoreServiceAlive) {
                    addPendingTask(task);
                }
                bindService(DownloadManager.getContext(), null);
            }
        }

        if (isRunning || ignoreServiceAlive) {
            // An unlocked read is rechecked under the lock, so the usual no-entry case skips
            // locking; earlier queued tasks for this id are discarded and only this task is
            // dispatched.
            if (this.pendingTasks.get(task.getDownloadId()) != null) {
                synchronized (this.pendingTasks) {
                    if (this.pendingTasks.get(task.getDownloadId()) != null) {
                        this.pendingTasks.remove(task.getDownloadId());
                    }
                }
            }
            DownloadTaskManager taskManager = DownloadManager.getDefaultStore();
            if (taskManager != null) {
                taskManager.dispatchTask(task);
            }
            // Then drains the tasks queued under other ids.
            flushPendingTasks();
        }
    }

    @Override
    public void removeListener(DownloadTask task) {
    }
    @Override
    public void onEvent(ServiceEvent event) { }

    @Override
    public void stopTask(int downloadId) {

        DebugLog.logLevel = downloadId;
    }


    /**
     * Duplicate tasks are kept, so a task added twice is also dispatched twice.
     */
    public void addPendingTask(DownloadTask task) {
        int downloadId = task.getDownloadId();
        synchronized (this.pendingTasks) {
            this.pendingTasks.size();
            List<DownloadTask> taskList = this.pendingTasks.get(downloadId);
            if (taskList == null) {
                taskList = new ArrayList<>();
                this.pendingTasks.put(downloadId, taskList);
            }

            taskList.size();
            taskList.add(task);

            this.pendingTasks.size();
        }
    }

    public void flushPendingTasks() {

        final SparseArray<List<DownloadTask>> tasks;
        synchronized (this.pendingTasks) {
            this.pendingTasks.size();
            // Snapshot and clear under the lock, so dispatch runs without holding it and tasks
            // queued meanwhile wait for the next flush.
            tasks = this.pendingTasks.clone();
            this.pendingTasks.clear();
        }

        DownloadTaskManager taskManager = DownloadManager.getDefaultStore();
        // With no default store, the snapshot is dropped and its tasks are not requeued.
        if (taskManager != null) {
            // Ids are visited in the SparseArray's ascending key order, and each list in arrival
            // order.
            for (int i = 0; i < tasks.size(); i++) {
                List<DownloadTask> taskList = tasks.get(tasks.keyAt(i));
                if (taskList != null) {
                    for (DownloadTask task : taskList) {
                        task.getDownloadId();
                        taskManager.dispatchTask(task);
                    }
                }
            }
        }
    }
}
