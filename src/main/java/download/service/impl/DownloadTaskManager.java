/*
 * Tracks download tasks by integer id in several state maps and moves them through start,
 * queueing, status changes and removal, while subclasses keep track of the running workers.
 * runTask registers a task in allTasks, and in groupedTasks under a listener hash, then passes it
 * to putActiveTask. dispatchTask and retryTask go through enqueueTask when the info has an enqueue
 * type. Status messages reach handleMsg through the main-looper handler; it calls the listeners
 * and then handleStatusChange, which files the task as failed, completed, paused or canceled and
 * usually starts the next queued task with scheduleNext. Many public methods lock the manager
 * instance, and the cleanup runnable in removeTask takes the same lock.
 */
package download.service.impl;

import download.aidl.DownloadListener2;
import download.file.UriFileUtils;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import app.download.ipc.BoundedLinkedMap;
import app.download.ipc.CodecUtils;
import app.download.state2.AsyncHandleStatus;
import app.download.state2.DelayRetryStatus;
import app.download.state2.EnqueueType;
import app.download.state2.ExecutorType;
import app.download.task.DownloadTask;
import app.download.sdk.engine.core.runner.DownloadRunnable;
import app.download.watchdog.WeakHandler2;
import app.hybrid.monitor.util.CommonUtils;
import app.util.device.AppUtils;
import download.file.DownloadFileHandle;
import download.service.DownloadManager;
import download.service.DownloadStore;
import download.service.DownloadTaskHandler;
import download.setting.DownloadSetting;
import downloader.notification.DownloadNotificationManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

public abstract class DownloadTaskManager implements WeakHandler2.MessageListener
{
    /**
     * Tasks registered by runTask, keyed by download id; findTask searches this map first, and
     * handleMsg uses it for type-0 messages.
     */
    public final SparseArray<DownloadTask> allTasks;
    /**
     * Filled by handleStatusChange on status -6 or -3 and overwritten on repeats; runTask and
     * removeTask clear the entry.
     */
    public final SparseArray<DownloadTask> completedTasks;
    /**
     * Filled on status -1 or -7, keeping the first entry for an id; retryTask looks here before
     * pausedTasks.
     */
    public final SparseArray<DownloadTask> failedTasks;
    /**
     * Filled on status 7, keeping the first entry for an id.
     */
    public final SparseArray<DownloadTask> pausedTasks;
    /**
     * Filled on status 8; resumeDelayedTask reads from this map.
     */
    public final SparseArray<DownloadTask> canceledTasks;
    /**
     * For each download id, maps a listener hash (task.state) to its task so that handleMsg can
     * route messages whose arg2 is nonzero.
     */
    public final SparseArray<SparseArray<DownloadTask>> groupedTasks;
    /**
     * Placeholder tasks that hold listeners added through addListener before any task existed for
     * the id; runTask removes the placeholder and adopts its listeners.
     */
    public final BoundedLinkedMap<Integer, DownloadTask> delayedTasks;
    /**
     * Uptime in milliseconds at which runTask registered each id.
     */
    public final SparseArray<Long> startTimes;
    /**
     * Tasks with an enqueue type; the head is treated as the current one, and scheduleNext drops
     * it when its id finishes.
     */
    public final LinkedBlockingDeque<DownloadTask> waitingQueue;
    /**
     * Created with the main looper and this manager as its message listener; handleMsg receives
     * its messages and the listener callbacks are posted through it.
     */
    public final WeakHandler2 handler;
    /**
     * Default database service; getDownloadInfo, resumeTask and removeTask ask it for info before
     * looking at the in-memory maps.
     */
    public final DownloadStore downloadStore;

    public DownloadTaskManager() {
        this.allTasks = new SparseArray<DownloadTask>();
        this.completedTasks = new SparseArray<DownloadTask>();
        this.failedTasks = new SparseArray<DownloadTask>();
        this.pausedTasks = new SparseArray<DownloadTask>();
        this.canceledTasks = new SparseArray<DownloadTask>();
        this.groupedTasks = new SparseArray<SparseArray<DownloadTask>>();
        this.delayedTasks = new BoundedLinkedMap<Integer, DownloadTask>();
        this.startTimes = new SparseArray<Long>();
        this.waitingQueue = new LinkedBlockingDeque<DownloadTask>();
        this.handler = new WeakHandler2(Looper.getMainLooper(), this);
        this.downloadStore = DownloadManager.getDefaultDbService();
    }

    /**
     * Prefers the stored record and falls back to the info of a task in allTasks only, so a task
     * found only in the failed or completed maps gives null when the store has no record.
     */
    public synchronized DownloadInfo getDownloadInfo(final int downloadId) {
        DownloadInfo info = this.downloadStore.queryInfo(downloadId);
        if (info == null) {
            final DownloadTask task = this.allTasks.get(downloadId);
            if (task != null) {
                info = task.downloadInfo;
            }
        }
        return info;
    }

    /**
     * With a known task, the listener is attached and, when noWait is set, the task is not running
     * and the type is MAIN or NOTIFICATION, the last status is replayed to it: -3 calls
     * onDownloadPaused and -1 calls onDownloadInterrupted with error 1000. NOTIFICATION listeners
     * get the replay only when isNeedsRedownload is true. Without a known task and with flag
     * 32768, the listener is parked on a placeholder built from the stored info.
     */
    public synchronized void addListener(final int downloadId, final int listenerId, final DownloadListener2 listener, final ExecutorType executorType, final boolean isNew, final boolean noWait) {
        final DownloadTask task = this.findTask(downloadId);
        if (task != null) {
            task.putListener(listenerId, listener, executorType, isNew);
            final DownloadInfo info = task.downloadInfo;
            if (noWait && info != null && !this.isTaskRunning(downloadId) && (executorType == ExecutorType.MAIN || executorType == ExecutorType.NOTIFICATION)) {
                final boolean isNotificationListener = executorType == ExecutorType.NOTIFICATION;
                final boolean shouldNotify = (!isNotificationListener) || info.isNeedsRedownload();
                if (shouldNotify) {
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                // The status is read when the posted runnable runs, not when it
                                // was posted; any status other than -3 or -1 produces no callback.
                                if (info.getStatus() == -3) {
                                    listener.onDownloadPaused(info);
                                }
                                else if (info.getStatus() == -1) {
                                    listener.onDownloadInterrupted(info, new BaseException(1000, "try add listener for failed task"));
                                }
                            }
                        }
                    });
                }
            }
        } else if (AppUtils.hasFlag(32768)) {
            final DownloadInfo dbInfo = this.downloadStore.queryInfo(downloadId);
            // A stored status of -3 keeps the listener from being parked; one placeholder per id
            // is reused for any later listeners.
            if (dbInfo != null && dbInfo.getStatus() != -3) {
                DownloadTask delayedTask = this.delayedTasks.get(downloadId);
                if (delayedTask == null) {
                    delayedTask = new DownloadTask();
                    delayedTask.downloadInfo = dbInfo;
                    this.delayedTasks.put(downloadId, delayedTask);
                }
                delayedTask.putListener(listenerId, listener, executorType, isNew);
            }
        }
    }

    /**
     * Status 7, or any pending delay-retry state, becomes status 5 with the retry state set to
     * none; other statuses are left alone, and anything the info throws is swallowed.
     */
    public final void resetInfoState(final DownloadInfo info) {
        try {
            if (info.getStatus() == 7 || info.retryDelayStatus != DelayRetryStatus.DELAY_RETRY_NONE) {
                info.setStatus(5);
                info.retryDelayStatus = DelayRetryStatus.DELAY_RETRY_NONE;
            }
        }
        catch (Throwable t) {}
    }

    /**
     * Resets the stored state at once, posts the notification cancel, then runs file and record
     * cleanup on an executor. With clearFile, it removes the file handle when clearCache is set
     * and then calls clearFilesWithFlag; without clearFile, only the temp file in the save
     * directory is deleted.
     */
    public void removeTask(final int downloadId, final boolean clearFile, final boolean clearCache) {
        final DownloadInfo cachedInfo = this.downloadStore.queryInfo(downloadId);
        if (cachedInfo != null) {
            this.resetInfoState(cachedInfo);
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadNotificationManager.getInstance().cancelNotification(downloadId);
            }
        });
        DownloadManager.executeTask(new Runnable() {
            @Override
            public void run() {
                // Only when no worker runnable is registered for the id do SUB listeners get one
                // last progress callback with the task's current info.
                if (DownloadTaskManager.this.getTaskHandler(downloadId) == null) {
                    final DownloadTask task = DownloadTaskManager.this.findTask(downloadId);
                    if (task != null) {
                        final DownloadInfo info = task.downloadInfo;
                        final SparseArray<DownloadListener2> subListeners = task.getListenerArray(ExecutorType.SUB);
                        if (subListeners != null) {
                            // The listener array is locked while it is iterated, as
                            // ListenerNotifier does, so changes to the array made under the same
                            // lock wait.
                            synchronized (subListeners) {
                                for (int idx = 0; idx < subListeners.size(); ++idx) {
                                    final DownloadListener2 listener = subListeners.get(subListeners.keyAt(idx));
                                    if (listener != null) {
                                        listener.onDownloadProgress(info);
                                    }
                                }
                            }
                        }
                    }
                }
                // Takes the same lock as the synchronized methods, so the state maps do not change
                // in the middle of the cleanup.
                synchronized (DownloadTaskManager.this) {
                    try {
                        final DownloadInfo info2 = DownloadTaskManager.this.downloadStore.queryInfo(downloadId);
                        if (info2 != null) {
                            if (clearFile) {
                                if (clearCache) {
                                    new DownloadFileHandle(info2.savePath, info2.name, false, false).delete2();
                                }
                                UriFileUtils.clearFilesWithFlag(info2, clearFile);
                            } else {
                                CodecUtils.deleteFiles(info2.getSaveDirectory(), info2.getTempFileName());
                            }
                            info2.resetProgress();
                        }
                        // A chunk-deletion SQLiteException is only printed, and the remaining
                        // cleanup still runs.
                        try {
                            DownloadTaskManager.this.downloadStore.deleteChunks(downloadId);
                        }
                        catch (SQLiteException e) {
                            e.printStackTrace();
                        }
                        // Status -4 with type 0 removes the id from allTasks and groupedTasks and
                        // advances the waiting queue.
                        DownloadTaskManager.this.handleStatusChange(downloadId, 0, -4);
                        if (DownloadTaskManager.this.failedTasks.get(downloadId) != null) {
                            DownloadTaskManager.this.failedTasks.remove(downloadId);
                        }
                        if (DownloadTaskManager.this.completedTasks.get(downloadId) != null) {
                            DownloadTaskManager.this.completedTasks.remove(downloadId);
                        }
                        DownloadTaskManager.this.delayedTasks.remove((Object)downloadId);
                        DownloadSetting.remove(downloadId);
                    } catch (Throwable t) {}
                }
            }
        }, false);
    }

    /**
     * The queue head counts as running. An empty queue runs the task and stores it. ENQUEUE_TAIL
     * removes an older copy of the id and appends the task. Any other type calls resumeTask on the
     * head's id, runs the new task and pushes it to the front. Example: queue [A,B] with new
     * head-type C gives resumeTask(A), runTask(C), queue [C,A,B]. Both non-empty branches return
     * early when the same id is already at the head and running.
     */
    public final void enqueueTask(final DownloadTask task) {
        final DownloadInfo info = task.downloadInfo;
        if (info == null) {
            return;
        }
        try {
            if (this.waitingQueue.isEmpty()) {
                this.runTask(task, true);
                // The deque is created without a capacity, so put does not wait; the
                // InterruptedException it declares is caught below.
                this.waitingQueue.put(task);
            }
            else if (info.enqueueType == EnqueueType.ENQUEUE_TAIL) {
                final DownloadTask firstTask = this.waitingQueue.getFirst();
                if (firstTask.getDownloadId() == task.getDownloadId() && this.isTaskRunning(task.getDownloadId())) {
                    return;
                }
                final Iterator<DownloadTask> it = this.waitingQueue.iterator();
                while (it.hasNext()) {
                    final DownloadTask t = it.next();
                    if (t != null && t.getDownloadId() == task.getDownloadId()) {
                        it.remove();
                        break;
                    }
                }
                this.waitingQueue.put(task);
                // With the default true, the appended tail task is not started here and waits for
                // scheduleNext to reach it; false starts it at once as well.
                boolean isPreparePrepare = DownloadSetting.defaultSetting.getBoolean("fix_enqueue_tail_duplicated_prepare", true);
                if (!isPreparePrepare) {
                    new DownloadTaskHandler(task, this.handler).startDownloadAsync();
                }
            }
            else {
                final DownloadTask firstTask = this.waitingQueue.getFirst();
                if (firstTask.getDownloadId() == task.getDownloadId() && this.isTaskRunning(task.getDownloadId())) {
                    return;
                }
                this.resumeTask(firstTask.getDownloadId());
                this.runTask(task, true);
                // Keeps the same id from being both the head and a second entry.
                if (firstTask.getDownloadId() != task.getDownloadId()) {
                    this.waitingQueue.putFirst(task);
                }
            }
        }
        catch (InterruptedException interruptedException) {}
    }

    /**
     * Checks allTasks, failed, completed, paused, then canceled, and returns the first hit;
     * delayedTasks is not searched, and null means the id is unknown in all five.
     */
    public DownloadTask findTask(final int downloadId) {
        DownloadTask task = this.allTasks.get(downloadId);
        if (task == null) {
            task = this.failedTasks.get(downloadId);
            if (task == null) {
                task = this.completedTasks.get(downloadId);
                if (task == null) {
                    task = this.pausedTasks.get(downloadId);
                    if (task == null) {
                        task = this.canceledTasks.get(downloadId);
                    }
                }
            }
        }
        return task;
    }

    /**
     * Stored status 11 returns false before anything is cleared. Otherwise pending work is cleared
     * under the allTasks lock. A task in allTasks with no stored info, or with stored status 1,
     * gets onReserveWifiPause and returns true; a stored status that passes isValidErrorCode is
     * set to -2 and returns true; anything else returns false.
     */
    public synchronized boolean resumeTask(final int downloadId) {
        final DownloadInfo info = this.downloadStore.queryInfo(downloadId);
        if (info != null && info.getStatus() == 11) {
            return false;
        }
        synchronized (this.allTasks) {
            this.clearPending(downloadId);
        }
        if (info == null) {
            final DownloadTask task = this.allTasks.get(downloadId);
            if (task != null) {
                final DownloadTaskHandler taskHandler = new DownloadTaskHandler(task, this.handler);
                taskHandler.onReserveWifiPause();
                return true;
            }
        }
        else {
            // Runs before the status checks, so a stored status of 7 is already 5 when they run.
            this.resetInfoState(info);
            if (info.getStatus() == 1) {
                final DownloadTask task = this.allTasks.get(downloadId);
                if (task != null) {
                    final DownloadTaskHandler taskHandler = new DownloadTaskHandler(task, this.handler);
                    taskHandler.onReserveWifiPause();
                    return true;
                }
            }
            else if (AppUtils.isValidErrorCode(info.getStatus())) {
                info.setStatus(-2);
                return true;
            }
        }
        return false;
    }

    /**
     * Maps status to a bucket: -1 or -7 to failed, -6 or -3 to completed, 7 to paused, 8 to
     * canceled, and -4 to none. Every status except -6 and 8 removes the record, and every status
     * except -6 advances the queue. Status 8 leaves the task in allTasks. Any other status changes
     * nothing.
     */
    public synchronized void handleStatusChange(final int downloadId, final int type, final int status) {
        switch (status) {
            case -7:
            case -1: {
                final DownloadTask task = this.allTasks.get(downloadId);
                if (task != null) {
                    if (this.failedTasks.get(downloadId) == null) {
                        this.failedTasks.put(downloadId, task);
                    }
                    this.removeTaskRecord(downloadId, type);
                }
                this.scheduleNext(downloadId);
                return;
            }
            case -6: {
                final DownloadTask task = this.allTasks.get(downloadId);
                this.completedTasks.put(downloadId, task);
                this.removeTaskRecord(downloadId, type);
                return;
            }
            case -4: {
                this.removeTaskRecord(downloadId, type);
                this.scheduleNext(downloadId);
                return;
            }
            case -3: {
                final DownloadTask task = this.allTasks.get(downloadId);
                this.completedTasks.put(downloadId, task);
                this.removeTaskRecord(downloadId, type);
                this.scheduleNext(downloadId);
                return;
            }
            case 7: {
                final DownloadTask task = this.allTasks.get(downloadId);
                if (task != null) {
                    if (this.pausedTasks.get(downloadId) == null) {
                        this.pausedTasks.put(downloadId, task);
                    }
                    this.removeTaskRecord(downloadId, type);
                }
                this.scheduleNext(downloadId);
                return;
            }
            case 8: {
                final DownloadTask task = this.allTasks.get(downloadId);
                if (task != null && this.canceledTasks.get(downloadId) == null) {
                    this.canceledTasks.put(downloadId, task);
                }
                this.scheduleNext(downloadId);
                break;
            }
        }
    }

    /**
     * Type 0 drops the whole id. A nonzero type removes only that hash from the group and drops
     * the id from allTasks once the group is empty. Example: group {h1,h2}: removing h1 keeps
     * allTasks; removing h2 then drops both maps' entries. Without a group, allTasks is cleared
     * directly.
     */
    public final void removeTaskRecord(final int downloadId, final int type) {
        if (type == 0) {
            this.allTasks.remove(downloadId);
            this.groupedTasks.remove(downloadId);
        }
        else {
            final SparseArray<DownloadTask> typeMap = this.groupedTasks.get(downloadId);
            if (typeMap != null) {
                typeMap.remove(type);
                typeMap.size();
                if (typeMap.size() == 0) {
                    this.allTasks.remove(downloadId);
                    this.groupedTasks.remove(downloadId);
                }
            }
            else {
                this.allTasks.remove(downloadId);
            }
        }
    }

    /**
     * Only failed and then paused tasks are retried; the flag is cleared before dispatch, and an
     * id that is completed, canceled or unknown returns false.
     */
    public synchronized boolean retryTask(final int downloadId) {
        DownloadTask task = this.failedTasks.get(downloadId);
        if (task == null) {
            task = this.pausedTasks.get(downloadId);
        }
        if (task != null) {
            final DownloadInfo info = task.downloadInfo;
            if (info != null) {
                info.resumedOnWifi = false;
            }
            this.dispatchTask(task);
            return true;
        }
        return false;
    }

    /**
     * A null task or null info is ignored; ENQUEUE_NONE runs right away with a state reset, and
     * any other enqueue type goes through the waiting queue.
     */
    public synchronized void dispatchTask(final DownloadTask task) {
        if (task == null) {
            return;
        }
        final DownloadInfo info = task.downloadInfo;
        if (info == null) {
            return;
        }
        info.resumedOnWifi = false;
        if (info.enqueueType != EnqueueType.ENQUEUE_NONE) {
            this.enqueueTask(task);
        }
        else {
            this.runTask(task, true);
        }
    }

    /**
     * Returns true whenever a canceled task has info, even when isAsyncWaiting() is false and
     * nothing is dispatched.
     */
    public synchronized boolean resumeDelayedTask(final int downloadId) {
        // Only canceledTasks is searched, so failed or paused tasks with the same id return false
        // here.
        final DownloadTask task = this.canceledTasks.get(downloadId);
        if (task != null) {
            final DownloadInfo info = task.downloadInfo;
            if (info != null) {
                if (info.isAsyncWaiting()) {
                    this.dispatchTask(task);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Checks, in order: incomplete info is reported as error 1003; with setting no_net_opt set to
     * 1, no network and no auto resume, error 1049 goes through a task handler; the state is reset
     * when doReset is set and the terminal maps are cleared; two duplicate checks follow; parked
     * listeners are adopted; then the task is registered under its listener hash, in allTasks and
     * in startTimes, and handed to putActiveTask.
     */
    public final void runTask(final DownloadTask task, final boolean doReset) {
        final DownloadInfo info = task.downloadInfo;
        if (info == null) {
            return;
        }
        if (info.isInfoIncomplete()) {
            info.getId();
            AppUtils.reportDownloadEvent(task.errorCallback, info, new BaseException(1003, CommonUtils.newBuilderWithText("downloadInfo is Invalid, url is ").append(info.url).append(" name is ").append(info.name).append(" savePath is ").append(info.savePath).toString()), info.getStatus());
            return;
        }
        final DownloadSetting setting = DownloadSetting.getByTaskId(info.getId());
        if (setting.getInt("no_net_opt", 0) == 1 && !CodecUtils.isNetworkAvailable(DownloadManager.getContext()) && !info.isAutoResumed()) {
            final DownloadTaskHandler taskHandler = new DownloadTaskHandler(task, this.handler);
            taskHandler.handleError(new BaseException(1049, "network_not_available"));
            return;
        }
        final int downloadId = info.getId();
        if (doReset) {
            this.resetInfoState(info);
        }
        // These removals happen before the duplicate checks below, so a rejected task is also no
        // longer in these maps.
        if (this.failedTasks.get(downloadId) != null) {
            this.failedTasks.remove(downloadId);
        }
        if (this.completedTasks.get(downloadId) != null) {
            this.completedTasks.remove(downloadId);
        }
        if (this.pausedTasks.get(downloadId) != null) {
            this.pausedTasks.remove(downloadId);
        }
        if (this.canceledTasks.get(downloadId) != null) {
            this.canceledTasks.remove(downloadId);
        }
        // A second task for a running id is rejected with 1003 unless isAsyncWaiting() is true, in
        // which case it is marked for restart.
        if (this.isTaskRunning(downloadId) && !info.isAsyncWaiting()) {
            info.getId();
            task.handleDuplicateTask();
            AppUtils.reportDownloadEvent(task.errorCallback, info, new BaseException(1003, "downloadInfo is isDownloading and addListenerToSameTask is false"), info.getStatus());
            return;
        }
        if (info.isAsyncWaiting()) {
            info.asyncHandleStatus = AsyncHandleStatus.ASYNC_HANDLE_RESTART;
        }
        if (AppUtils.hasFlag(32768)) {
            // Take over the listeners registered while the task was not known yet
            final DownloadTask oldDelayed = this.delayedTasks.remove(downloadId);
            if (oldDelayed != null) {
                // Thread entries already on the new task win; only missing keys are copied from
                // the placeholder.
                for (final Map.Entry entry : oldDelayed.listenersByThread.entrySet()) {
                    if (entry != null) {
                        if (task.listenersByThread.containsKey(entry.getKey())) {
                            continue;
                        }
                        ((Map) task.listenersByThread).put(entry.getKey(), entry.getValue());
                    }
                }
                try {
                    // Each non-empty listener array of the placeholder is merged into the task's
                    // matching array under that array's lock, through removeListeners and then
                    // copyListeners; any failure skips the rest of the merge.
                    if (oldDelayed.mainListeners.size() != 0) {
                        synchronized (task.mainListeners) {
                            task.removeListeners(task.mainListeners, oldDelayed.mainListeners);
                            task.copyListeners(oldDelayed.mainListeners, task.mainListeners);
                        }
                    }
                    if (oldDelayed.subListeners.size() != 0) {
                        synchronized (task.subListeners) {
                            task.removeListeners(task.subListeners, oldDelayed.subListeners);
                            task.copyListeners(oldDelayed.subListeners, task.subListeners);
                        }
                    }
                    if (oldDelayed.notificationListeners.size() != 0) {
                        synchronized (task.notificationListeners) {
                            task.removeListeners(task.notificationListeners, oldDelayed.notificationListeners);
                            task.copyListeners(oldDelayed.notificationListeners, task.notificationListeners);
                        }
                    }
                }
                catch (Throwable t) {}
            }
        }
        final long startTimeMs = SystemClock.uptimeMillis();
        final DownloadTask existingTask = this.allTasks.get(downloadId);
        // An existing allTasks entry for the id whose status passes isValidErrorCode makes the new
        // task a duplicate, and it is not registered.
        if (existingTask != null && existingTask.downloadInfo != null && AppUtils.isValidErrorCode(existingTask.downloadInfo.getStatus())) {
            task.handleDuplicateTask();
            return;
        }
        // A nonzero task.state is the group key. When it is zero and allowSharing is set, it
        // becomes the hashCode of the MAIN listener, or the SUB listener if there is no MAIN one.
        // Example: a MAIN hashCode of 12345 stores groupedTasks[id][12345], which handleMsg finds
        // for arg2 12345. With no listener the key stays 0 and no group entry is made.
        int listenerHash = task.state;
        if (listenerHash == 0 && task.allowSharing) {
            synchronized (task) {
                DownloadListener2 listener = task.getListener(ExecutorType.MAIN);
                if (listener == null) {
                    listener = task.getListener(ExecutorType.SUB);
                }
                if (listener != null) {
                    task.state = listener.hashCode();
                }
                listenerHash = task.state;
            }
        }
        if (listenerHash != 0) {
            SparseArray<DownloadTask> typeMap = this.groupedTasks.get(task.getDownloadId());
            if (typeMap == null) {
                typeMap = new SparseArray<DownloadTask>();
                this.groupedTasks.put(task.getDownloadId(), typeMap);
            }
            task.getDownloadId();
            typeMap.put(listenerHash, task);
        }
        // Overwrites any earlier task for the id, so the last task run is the one that handleMsg
        // finds for type 0.
        this.allTasks.put(downloadId, task);
        this.startTimes.put(downloadId, startTimeMs);
        this.putActiveTask(downloadId, task);
    }

    /**
     * Pops the head only if it is the finishing id, then runs the new head. Example: queue [A,B]
     * and A fails: A is polled and B runs. If B finishes while A is at the head, A is run again,
     * and runTask rejects it as a duplicate when A is still running and not waiting on async
     * handling.
     */
    public final void scheduleNext(final int downloadId) {
        if (this.waitingQueue.isEmpty()) {
            return;
        }
        final DownloadTask headTask = this.waitingQueue.getFirst();
        if (headTask != null && headTask.getDownloadId() == downloadId) {
            this.waitingQueue.poll();
        }
        if (this.waitingQueue.isEmpty()) {
            return;
        }
        final DownloadTask nextTask = this.waitingQueue.getFirst();
        if (nextTask != null) {
            this.runTask(nextTask, true);
        }
    }

    @Override
    public void handleMsg(final Message msg) {
        // arg1 carries the download id, arg2 carries 0 or a listener hash, what carries the status
        // code, and obj carries an optional error.
        final int downloadId = msg.arg1;
        final int type = msg.arg2;
        BaseException ex;
        if (msg.obj instanceof Exception) {
            // Any Exception in obj must be a BaseException, since every Exception is cast to that
            // type.
            ex = (BaseException)msg.obj;
        }
        else {
            ex = null;
        }
        synchronized (this) {
            DownloadTask task;
            if (type == 0) {
                task = this.allTasks.get(downloadId);
            }
            else {
                final SparseArray<DownloadTask> typeMap = this.groupedTasks.get(downloadId);
                task = ((typeMap != null) ? typeMap.get(type) : null);
            }
            // Messages for ids or hashes with no registered task are dropped without calling any
            // listener.
            if (task == null) {
                return;
            }
            final int msgType = msg.what;
            final DownloadInfo info = task.downloadInfo;
            final SparseArray<DownloadListener2> mainListeners = task.getListenerArray(ExecutorType.MAIN);
            final SparseArray<DownloadListener2> notificationListeners = task.getListenerArray(ExecutorType.NOTIFICATION);
            final boolean notifyNotification = (task.downloadInfo != null && task.downloadInfo.isNeedsRedownload()) || info.isAutoInstallWithoutNotify();
            // Listeners are called before handleStatusChange moves the task, all under the same
            // lock. Notification listeners are gated by isNeedsRedownload() or
            // isAutoInstallWithoutNotify().
            AppUtils.dispatchDownloadEvent(msgType, mainListeners, true, info, ex, ExecutorType.MAIN, task);
            AppUtils.dispatchDownloadEvent(msgType, notificationListeners, notifyNotification, info, ex, ExecutorType.NOTIFICATION, task);
            // msg.what is used directly as the status, so the message codes share the numbering of
            // handleStatusChange.
            this.handleStatusChange(downloadId, type, msg.what);
        }
    }

    /**
     * removeTask reads null as meaning there is no worker for the id.
     */
    public abstract DownloadRunnable getTaskHandler(final int downloadId);

    /**
     * resumeTask calls this while holding the allTasks lock.
     */
    public abstract void clearPending(final int downloadId);

    /**
     * runTask calls this last, after allTasks and startTimes are updated.
     */
    public abstract void putActiveTask(final int downloadId, final DownloadTask task);

    public abstract List<Integer> getActiveTaskIds();

    /**
     * addListener, enqueueTask and runTask check this before they replay, enqueue or run a task.
     */
    public abstract boolean isTaskRunning(final int downloadId);

    public abstract void registerHandler(final DownloadRunnable worker);

}
