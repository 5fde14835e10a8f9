/*
 * Serves the DownloadController2 calls for the download process by forwarding them to three
 * collaborators that are fetched when the object is built. The first is a persistent DownloadStore
 * for task infos and chunks. The second is an in-memory DownloadTaskManager whose SparseArrays
 * hold tasks by state. The third is a ServiceHandler, which the foreground and state methods cast
 * to KeepAliveService. Reads of the manager's arrays run inside synchronized blocks on the
 * manager, and several lookups search allTasks, completedTasks, failedTasks, pausedTasks and
 * canceledTasks in that order, while the bulk mimeType-list methods set DownloadInfo flags before
 * passing a task to dispatchTask. updateNotification and stopForeground share the serviceStopped
 * flag that isInitialized reports, and callbacks added through setGlobalConfig receive the reports
 * sent by setTaskPriority.
 */
package download.service.impl;

import download.aidl.DownloadListener2;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import app.util.CommonUtils;
import app.util.device.AppUtils;
import download.aidl.EventMarker;
import download.aidl.FileMarker;
import download.aidl.JsonBackedConfig;
import download.aidl.PlainMarker;
import download.aidl.ProcessCallback;
import app.download.ipc.CodecUtils;
import download.log.DebugLog;
import app.network.BaseResponse;
import app.network.HttpResponse2;
import download.service.DownloadController;
import download.service.DownloadController2;
import download.service.DownloadManager;
import download.service.DownloadManager2;
import download.service.DownloadStateManager;
import download.service.DownloadStore;
import download.service.DownloadTaskHandler;
import download.service.KeepAliveService;
import download.service.ServiceHandler;
import download.setting.DownloadSetting;
import app.download.state2.ExecutorType;
import app.download.task.DownloadTask;
import app.download.sdk.engine.core.runner.DownloadRunnable;
import app.download.watchdog.TaskManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class ProcessDownloadManager implements DownloadController2 {
    /**
     * Persistent store of task infos and chunks, taken from DownloadManager.getDefaultDbService().
     * The query methods null-check it first, but the chunk and info update methods call it
     * directly and would throw a NullPointerException if it were null.
     */
    public final DownloadStore downloadStore;
    /**
     * Read once from the default "service_alive" setting, false when absent. isPaused consults the
     * service's running flag only when this is true.
     */
    public final boolean serviceAlive;
    /**
     * Chosen by the constructor argument. Every method that reads service state casts it to
     * KeepAliveService, so those methods need the chosen handler to be of that type or the cast
     * throws.
     */
    public final ServiceHandler serviceHandler;
    /**
     * In-memory registry whose SparseArrays (allTasks, completedTasks, failedTasks, pausedTasks,
     * canceledTasks, delayedTasks) are read here under the manager's own monitor.
     */
    public final DownloadTaskManager taskManager = DownloadManager.getDefaultStore();

    /**
     * With z false the handler comes from getDefaultCallbackService, and with z true from
     * getDefaultUrlService. The store and the service_alive setting are obtained the same way in
     * both cases.
     */
    public ProcessDownloadManager(boolean z) {
        this.downloadStore = DownloadManager.getDefaultDbService();
        if (!z) {
            this.serviceHandler = DownloadManager.getDefaultCallbackService();
        } else {
            this.serviceHandler = DownloadManager.getDefaultUrlService();
        }
        this.serviceAlive = DownloadSetting.defaultSetting.getBoolean("service_alive", false);
    }

    @Override // download.service.DownloadController2
    public DownloadInfo getTaskInfo(int id) {
        DownloadTaskManager downloadTaskManager = this.taskManager;
        if (downloadTaskManager != null) {
            return downloadTaskManager.getDownloadInfo(id);
        }
        return null;
    }

    @Override // download.service.DownloadController2
    public List<DownloadInfo> getTasksByUrl(String url) {
        DownloadStore downloadStore = this.downloadStore;
        if (downloadStore != null) {
            return downloadStore.queryInfosByName(url);
        }
        return null;
    }

    @Override // download.service.DownloadController2
    public List<DownloadInfo> getTasksByName(String name) {
        DownloadStore downloadStore = this.downloadStore;
        if (downloadStore != null) {
            return downloadStore.queryInfosByUrl(name);
        }
        return null;
    }

    @Override // download.service.DownloadController2
    public List<DownloadInfo> getTasksByPath(String path) {
        DownloadTaskManager downloadTaskManager = this.taskManager;
        List<DownloadInfo> list = null;
        if (downloadTaskManager != null) {
            synchronized (downloadTaskManager) {
                if (!TextUtils.isEmpty(path)) {
                    // Uses the manager's own downloadStore reference, not this class's field.
                    list = downloadTaskManager.downloadStore.queryInfosByPath(path);
                    if (list == null || list.isEmpty()) {
                        // Nothing stored yet: look through the tasks held in memory
                        ArrayList<DownloadInfo> matches = new ArrayList<>();
                        list = matches;
                        // The size is read once before the loop. That holds only because the loop
                        // runs under the lock and changes nothing in allTasks.
                        int size = downloadTaskManager.allTasks.size();
                        for (int i = 0; i < size; i++) {
                            DownloadTask download = downloadTaskManager.allTasks.valueAt(i);
                            if (download != null) {
                                DownloadInfo downloadInfo = download.downloadInfo;
                                // Compares path with each in-memory info's url field using equals,
                                // so a match must be exact and case-sensitive.
                                if (downloadInfo != null && path.equals(downloadInfo.url)) {
                                    matches.add(download.downloadInfo);
                                }
                            }
                        }
                    }
                }
            }
            return list;
        }
        return null;
    }

    @Override // download.service.DownloadController2
    public List<DownloadInfo> getTasksByFileName(String name) {
        DownloadTaskManager downloadTaskManager = this.taskManager;
        ArrayList<DownloadInfo> list = null;
        if (downloadTaskManager != null) {
            // An empty or null name returns null. Unlike getTasksByPath, this scan takes no lock
            // and matches on mimeType.
            if (!TextUtils.isEmpty(name)) {
                Iterator<Integer> iterator = downloadTaskManager.getActiveTaskIds().iterator();
                list = new ArrayList<>();
                while (iterator.hasNext()) {
                    DownloadInfo downloadInfo = downloadTaskManager.getDownloadInfo(iterator.next());
                    if (downloadInfo != null && name.equals(downloadInfo.mimeType)) {
                        list.add(downloadInfo);
                    }
                }
            }
        }
        return list;
    }

    @Override // download.service.DownloadController2
    public List<DownloadInfo> getTasksByTitle(String title) {
        DownloadStore downloadStore = this.downloadStore;
        if (downloadStore != null) {
            return downloadStore.queryInfosByPath(title);
        }
        return null;
    }

    @Override // download.service.DownloadController2
    public List<DownloadInfo> getAllTasks() {
        DownloadStore downloadStore = this.downloadStore;
        if (downloadStore != null) {
            return downloadStore.queryAllInfos();
        }
        return null;
    }

    @Override // download.service.DownloadController2
    public void clearTasks() {
        // Called without a null check, like all the single-line store methods that follow.
        this.downloadStore.clearAll();
    }

    @Override // download.service.DownloadController2
    public boolean isStoreReady() {
        return this.downloadStore.hasPendingLoad();
    }

    @Override // download.service.DownloadController2
    public boolean hasChunks(int taskId) {
        return this.downloadStore.deleteInfo(taskId);
    }

    @Override // download.service.DownloadController2
    public boolean isTaskDeleted(int id) {
        return this.downloadStore.deleteChunks(id);
    }

    @Override // download.service.DownloadController2
    public void setChunks(int taskId, List<DownloadChunk> chunks) {
        this.downloadStore.insertChunks(taskId, chunks);
    }

    @Override // download.service.DownloadController2
    public void updateChunk(DownloadChunk chunk) {
        this.downloadStore.insertChunk(chunk);
    }

    @Override // download.service.DownloadController2
    public boolean isTaskExists(DownloadInfo task) {
        return this.downloadStore.insertInfo(task);
    }

    @Override // download.service.DownloadController2
    public void updateTaskInfo(DownloadInfo info) {
        this.downloadStore.updateInfo(info);
    }

    @Override // download.service.DownloadController2
    public void updateChunkProgress(int keyId, int startOffset, long downloadedSize) {
        this.downloadStore.updateChunkBytes(keyId, startOffset, downloadedSize);
    }

    @Override // download.service.DownloadController2
    public void updateChunkRange(int keyId, int startOffset, int endOffset, int extendSize) {
        this.downloadStore.updateStatus(keyId, startOffset, endOffset, extendSize);
    }

    @Override // download.service.DownloadController2
    public void updateChunkDownloadedBytes(int keyId, int startOffset, int originalEndOffset, long newDownloadedSize) {
        this.downloadStore.updateChunkProgress(keyId, startOffset, originalEndOffset, newDownloadedSize);
    }

    @Override // download.service.DownloadController2
    public void replaceChunks(int taskId, List<DownloadChunk> chunks) {
        this.downloadStore.updateChunks(taskId, chunks);
    }

    @Override // download.service.DownloadController2
    public List<DownloadChunk> getChunks(int taskId) {
        return this.downloadStore.queryChunks(taskId);
    }

    @Override // download.service.DownloadController2
    public void removeTaskData(int taskId) {
        this.downloadStore.deleteInfo(taskId);
    }

    @Override // download.service.DownloadController2
    public void pauseTask(int taskId) {
        DebugLog.logLevel = taskId;
    }

    @Override // download.service.DownloadController2
    public void resumeTask(int taskId) {
        DownloadTaskManager taskManager = this.taskManager;
        if (taskManager != null) {
            taskManager.resumeTask(taskId);
        }
    }

    @Override // download.service.DownloadController2
    public int getTaskStatus(int taskId) {
        DownloadTaskManager taskManager = this.taskManager;
        if (taskManager != null) {
            DownloadInfo taskInfo = taskManager.getDownloadInfo(taskId);
            if (taskInfo != null) {
                return taskInfo.getStatus();
            }
            return 0;
        }
        return 0;
    }

    @Override // download.service.DownloadController2
    public void setTaskCallback(int taskId, EventMarker callback) {
        DownloadTaskManager taskManager = this.taskManager;
        if (taskManager != null) {
            synchronized (taskManager) {
                DownloadTask download = taskManager.allTasks.get(taskId);
                if (download != null) {
                    download.downloadCallback = callback;
                }
            }
        }
    }

    @Override // download.service.DownloadController2
    public void setTaskWifiRequired(int taskId, boolean flag) {
        DownloadStateManager.getInstance().updateDownloadState(taskId, flag);
    }

    @Override // download.service.DownloadController2
    public int getTaskIdByUrl(String downloadUrl, String savePath) {
        return DownloadManager.getSpeedLimit(downloadUrl, savePath);
    }

    @Override // download.service.DownloadController2
    public DownloadInfo findTaskByUrlAndPath(String downloadUrl, String savePath) {
        return getTaskInfo(DownloadManager.getSpeedLimit(downloadUrl, savePath));
    }

    @Override // download.service.DownloadController2
    public EventMarker getTaskCallback(int taskId) {
        DownloadTaskManager downloadTaskManager = this.taskManager;
        EventMarker eventMarker = null;
        if (downloadTaskManager != null) {
            synchronized (downloadTaskManager) {
                DownloadTask download = downloadTaskManager.allTasks.get(taskId);
                if (download != null) {
                    eventMarker = download.downloadCallback;
                } else {
                    DownloadTask download2 = downloadTaskManager.completedTasks.get(taskId);
                    if (download2 != null) {
                        eventMarker = download2.downloadCallback;
                    } else {
                        DownloadTask download3 = downloadTaskManager.failedTasks.get(taskId);
                        if (download3 != null) {
                            eventMarker = download3.downloadCallback;
                        } else {
                            DownloadTask download4 = downloadTaskManager.pausedTasks.get(taskId);
                            if (download4 != null) {
                                eventMarker = download4.downloadCallback;
                            } else {
                                DownloadTask download5 = downloadTaskManager.canceledTasks.get(taskId);
                                if (download5 != null) {
                                    eventMarker = download5.downloadCallback;
                                }
                            }
                        }
                    }
                }
            }
            return eventMarker;
        }
        return null;
    }

    @Override // download.service.DownloadController2
    public boolean isTaskRunning(int taskId) {
        DownloadTaskManager downloadTaskManager = this.taskManager;
        if (downloadTaskManager != null) {
            return downloadTaskManager.isTaskRunning(taskId);
        }
        return false;
    }

    @Override // download.service.DownloadController2
    public void pauseAll() {
    }

    @Override // download.service.DownloadController2
    public boolean isPaused() {
        if (this.serviceAlive) {
            ServiceHandler serviceHandler = this.serviceHandler;
            if (serviceHandler != null && ((KeepAliveService) serviceHandler).isRunning) {
                return true;
            }
        }
        return false;
    }

    @Override // download.service.DownloadController2
    public void pauseTasksByUrls(List<String> types) {
        DownloadTaskManager taskManager = this.taskManager;
        if (taskManager != null) {
            synchronized (taskManager) {
                try {
                    // The Wi-Fi check runs once before the loop, so every task in this pass sees
                    // the same connection state.
                    if (CodecUtils.isWifiConnected(DownloadManager.getContext())) {
                        for (int i = 0; i < taskManager.allTasks.size(); i++) {
                            int key = taskManager.allTasks.keyAt(i);
                            DownloadTask download = taskManager.allTasks.get(key);
                            if (download != null) {
                                DownloadInfo downloadInfo = download.downloadInfo;
                                if (downloadInfo != null) {
                                    String mimeType = downloadInfo.mimeType;
                                    if (mimeType != null && types.contains(mimeType)) {
                                        boolean shouldResume;
                                        // A task is dispatched only when
                                        // isPauseReserveOnWifiEnabled() and isPauseReservedOnWifi()
                                        // are both true and its mimeType is one of the given types.
                                        if (downloadInfo.isPauseReserveOnWifiEnabled()) {
                                            shouldResume = downloadInfo.isPauseReservedOnWifi();
                                        } else {
                                            shouldResume = false;
                                        }
                                        if (shouldResume) {
                                            // Both flags are set before dispatchTask runs.
                                            // resumedOnWifi is set only after it returns;
                                            // forceStopTask clears the same flag before
                                            // dispatching.
                                            downloadInfo.autoResumed = true;
                                            downloadInfo.o0OOO0o = true;
                                            // dispatchTask runs while the lock is still held, so
                                            // any work it does synchronously on the manager
                                            // happens inside this loop.
                                            taskManager.dispatchTask(download);
                                            downloadInfo.resumedOnWifi = true;
                                            DownloadManager2 instance = DownloadManager2.getInstance(DownloadManager.getContext());
                                            Objects.requireNonNull(instance);
                                            Context context = DownloadManager.context;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override // download.service.DownloadController2
    public void recoverTasks() {
        DownloadTaskManager downloadTaskManager = this.taskManager;
        if (downloadTaskManager != null) {
            for (Integer id : downloadTaskManager.getActiveTaskIds()) {
                downloadTaskManager.resumeTask(id);
            }
        }
    }

    @Override // download.service.DownloadController2
    public boolean isInitialized() {
        ServiceHandler serviceHandler = this.serviceHandler;
        if (serviceHandler != null) {
            return ((KeepAliveService) serviceHandler).serviceStopped;
        }
        return false;
    }

    @Override // download.service.DownloadController2
    public boolean canStartTask(int taskId) {
        DownloadTaskManager downloadTaskManager = this.taskManager;
        boolean canStart = false;
        if (downloadTaskManager != null) {
            synchronized (downloadTaskManager) {
                DownloadTask download = downloadTaskManager.pausedTasks.get(taskId);
                if (download != null && download.downloadInfo != null) {
                    canStart = true;
                } else {
                    downloadTaskManager.downloadStore.queryInfo(taskId);
                }
            }
            return canStart;
        }
        return false;
    }

    @Override // download.service.DownloadController2
    public void cancelNotification(int taskId) {
        DownloadTaskManager downloadTaskManager = this.taskManager;
        if (downloadTaskManager != null) {
            downloadTaskManager.retryTask(taskId);
        }
    }

    @Override // download.service.DownloadController2
    public boolean isNotificationShown(int taskId) {
        DownloadTaskManager downloadTaskManager = this.taskManager;
        boolean shown = false;
        if (downloadTaskManager != null) {
            synchronized (downloadTaskManager) {
                if (taskId != 0 && (downloadTaskManager.allTasks.get(taskId) != null || downloadTaskManager.failedTasks.get(taskId) != null)) {
                    shown = true;
                }
            }
        }
        return shown;
    }

    @Override // download.service.DownloadController2
    public int getNotificationId(int taskId) {
        return DownloadStateManager.getInstance().getStatus(taskId);
    }

    @Override // download.service.DownloadController2
    public FileMarker getTaskConfig(int taskId) {
        DownloadTaskManager downloadTaskManager = this.taskManager;
        FileMarker fileMarker = null;
        if (downloadTaskManager != null) {
            synchronized (downloadTaskManager) {
                DownloadTask download = downloadTaskManager.allTasks.get(taskId);
                if (download != null) {
                    fileMarker = download.statusHolder;
                } else {
                    DownloadTask download2 = downloadTaskManager.completedTasks.get(taskId);
                    if (download2 != null) {
                        fileMarker = download2.statusHolder;
                    } else {
                        DownloadTask download3 = downloadTaskManager.failedTasks.get(taskId);
                        if (download3 != null) {
                            fileMarker = download3.statusHolder;
                        } else {
                            DownloadTask download4 = downloadTaskManager.pausedTasks.get(taskId);
                            if (download4 != null) {
                                fileMarker = download4.statusHolder;
                            } else {
                                DownloadTask download5 = downloadTaskManager.canceledTasks.get(taskId);
                                if (download5 != null) {
                                    fileMarker = download5.statusHolder;
                                }
                            }
                        }
                    }
                }
            }
        }
        return fileMarker == null ? DownloadManager.fileMarker : fileMarker;
    }

    @Override // download.service.DownloadController2
    public void setTaskPriority(int taskId, int progress) {
        if (DownloadManager.processCallbacks != null) {
            Iterator<ProcessCallback> it = DownloadManager.processCallbacks.iterator();
            while (it.hasNext()) {
                ProcessCallback next = it.next();
                if (next != null) {
                    next.reportProgress(progress, taskId);
                }
            }
        }
    }

    @Override // download.service.DownloadController2
    public boolean isServiceIdle() {
        Context context = DownloadManager.context;
        boolean idle;
        synchronized (DownloadManager.class) {
            idle = DownloadManager.serviceIdle;
        }
        return idle;
    }

    @Override // download.service.DownloadController2
    public PlainMarker getTaskRequest(int taskId) {
        DownloadTaskManager downloadTaskManager = this.taskManager;
        PlainMarker plainMarker = null;
        if (downloadTaskManager != null) {
            synchronized (downloadTaskManager) {
                DownloadTask download = downloadTaskManager.allTasks.get(taskId);
                if (download != null) {
                    plainMarker = download.speedCalculator;
                } else {
                    DownloadTask download2 = downloadTaskManager.completedTasks.get(taskId);
                    if (download2 != null) {
                        plainMarker = download2.speedCalculator;
                    } else {
                        DownloadTask download3 = downloadTaskManager.failedTasks.get(taskId);
                        if (download3 != null) {
                            plainMarker = download3.speedCalculator;
                        } else {
                            DownloadTask download4 = downloadTaskManager.pausedTasks.get(taskId);
                            if (download4 != null) {
                                plainMarker = download4.speedCalculator;
                            } else {
                                DownloadTask download5 = downloadTaskManager.canceledTasks.get(taskId);
                                if (download5 != null) {
                                    plainMarker = download5.speedCalculator;
                                }
                            }
                        }
                    }
                }
            }
        }
        return plainMarker;
    }

    @Override // download.service.DownloadController2
    public void updateNotification(int taskId, Notification notification) {
        ServiceHandler serviceHandler = this.serviceHandler;
        if (serviceHandler != null) {
            KeepAliveService keepAliveService = (KeepAliveService) serviceHandler;
            WeakReference<Service> weakReference = keepAliveService.serviceRef;
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            CommonUtils.buildStringIntString("startForeground  id = ", taskId, ", service = ").append(keepAliveService.serviceRef.get()).append(",  isServiceAlive = ").append(keepAliveService.isRunning).toString();
            try {
                keepAliveService.serviceRef.get().startForeground(taskId, notification);
                keepAliveService.serviceStopped = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override // download.service.DownloadController2
    public void stopForeground(boolean flag, boolean removeNotification) {
        ServiceHandler serviceHandler = this.serviceHandler;
        if (serviceHandler != null) {
            KeepAliveService keepAliveService = (KeepAliveService) serviceHandler;
            WeakReference<Service> weakReference = keepAliveService.serviceRef;
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            CommonUtils.buildString("stopForeground  service = ").append(keepAliveService.serviceRef.get()).append(",  isServiceAlive = ").append(keepAliveService.isRunning).toString();
            try {
                keepAliveService.serviceStopped = false;
                keepAliveService.serviceRef.get().stopForeground(removeNotification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override // download.service.DownloadController2
    public void startTaskWithConfig(int downloadId, int taskId, DownloadListener2 listener, ExecutorType executorType, boolean skipSpeedCheck) {
        DownloadTaskManager downloadTaskManager = this.taskManager;
        if (downloadTaskManager != null) {
            synchronized (downloadTaskManager) {
                downloadTaskManager.addListener(downloadId, taskId, listener, executorType, skipSpeedCheck, true);
            }
        }
    }

    @Override // download.service.DownloadController2
    public void setTaskForeground(int taskId, boolean isForeground) {
        DownloadTaskManager downloadTaskManager = this.taskManager;
        if (downloadTaskManager != null) {
            synchronized (downloadTaskManager) {
                DownloadTask download = downloadTaskManager.allTasks.get(taskId);
                // The findTask fallback applies only when AppUtils.hasFlag(65536) is true;
                // otherwise only allTasks is searched.
                if (download == null && AppUtils.hasFlag(65536)) {
                    download = downloadTaskManager.findTask(taskId);
                }
                if (download != null) {
                    // When the task's fix_on_cancel_call_twice setting is false, status -4 is also
                    // dispatched directly through a new DownloadTaskHandler before the listener
                    // post. With the default of true, this step is skipped.
                    if (!DownloadSetting.getByTaskId(taskId).getBoolean("fix_on_cancel_call_twice", true)) {
                        new DownloadTaskHandler(download, downloadTaskManager.handler).dispatchStatus(-4, null, true);
                    }
                    DownloadInfo downloadInfo = download.downloadInfo;
                    SparseArray<DownloadListener2> listenerArray = download.getListenerArray(ExecutorType.MAIN);
                    SparseArray<DownloadListener2> listenerArray2 = download.getListenerArray(ExecutorType.NOTIFICATION);
                    // The MAIN and NOTIFICATION listener arrays are captured now and notified
                    // later on the manager's handler. That notification can run after removeTask
                    // below has finished.
                    downloadTaskManager.handler.post(new ListenerNotifier(downloadTaskManager, listenerArray, downloadInfo, download, listenerArray2));
                }
                // With flag 65536, any non-null stored info is set to -4. Without it, only infos
                // whose current status passes AppUtils.isValidErrorCode are changed.
                DownloadInfo queryInfo = downloadTaskManager.downloadStore.queryInfo(taskId);
                if (AppUtils.hasFlag(65536)) {
                    if (queryInfo != null) {
                        queryInfo.setStatus(-4);
                    }
                } else if (queryInfo != null && AppUtils.isValidErrorCode(queryInfo.getStatus())) {
                    queryInfo.setStatus(-4);
                }
                downloadTaskManager.removeTask(taskId, isForeground, false);
            }
        }
    }

    @Override // download.service.DownloadController2
    public boolean isTaskDownloaded(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return false;
        }
        boolean isDownloadedFile = CodecUtils.isTaskStale(downloadInfo.getStatus(), downloadInfo.savePath, downloadInfo.name);
        if (isDownloadedFile) {
            if (AppUtils.hasFlag(33554432)) {
                cancelDownload(downloadInfo.getId(), true, false);
            } else {
                int id = downloadInfo.getId();
                DownloadTaskManager downloadTaskManager = this.taskManager;
                if (downloadTaskManager != null) {
                    // Resets the stored info, cancels the notification on the main thread and
                    // clears the task's files and chunks on the CPU pool.
                    downloadTaskManager.removeTask(id, true, false);
                }
            }
        }
        return isDownloadedFile;
    }

    @Override // download.service.DownloadController2
    public void addListener(DownloadTask task) {
        ServiceHandler serviceHandler = this.serviceHandler;
        if (serviceHandler != null) {
            serviceHandler.addListener(task);
        } else if (task != null) {
            JsonBackedConfig jsonBackedConfig = task.errorCallback;
            DownloadInfo downloadInfo = task.downloadInfo;
            BaseException baseException = new BaseException(1003, "downloadServiceHandler is null");
            DownloadInfo downloadInfo2 = task.downloadInfo;
            AppUtils.reportDownloadEvent(jsonBackedConfig, downloadInfo, baseException, downloadInfo2 != null ? downloadInfo2.getStatus() : 0);
        }
    }

    @Override // download.service.DownloadController2
    public void removeListener(DownloadTask task) {
        ServiceHandler serviceHandler = this.serviceHandler;
        if (serviceHandler != null) {
            serviceHandler.removeListener(task);
        }
    }

    @Override // download.service.DownloadController2
    public void forceStopTask(int taskId) {
        DownloadTaskManager downloadTaskManager = this.taskManager;
        if (downloadTaskManager != null) {
            synchronized (downloadTaskManager) {
                DownloadTask download = downloadTaskManager.allTasks.get(taskId);
                if (download != null) {
                    DownloadInfo downloadInfo = download.downloadInfo;
                    if (downloadInfo != null) {
                        downloadInfo.resumedOnWifi = false;
                    }
                    downloadTaskManager.dispatchTask(download);
                } else {
                    downloadTaskManager.retryTask(taskId);
                }
            }
        }
    }

    @Override // download.service.DownloadController2
    public void restartTask(int downloadId, int taskId, DownloadListener2 listener, ExecutorType executorType, boolean skipSpeedCheck) {
        DownloadTaskManager downloadTaskManager = this.taskManager;
        if (downloadTaskManager != null) {
            synchronized (downloadTaskManager) {
                DownloadTask download = downloadTaskManager.findTask(downloadId);
                if (download == null) {
                    download = downloadTaskManager.delayedTasks.get(downloadId);
                }
                if (download != null) {
                    download.removeListener(taskId, listener, executorType, skipSpeedCheck);
                }
            }
        }
    }

    @Override // download.service.DownloadController2
    public void setGlobalConfig(ProcessCallback callback) {
        Context context = DownloadManager.context;
        if (callback != null) {
            DownloadManager.processCallbacks.add(callback);
        }
    }

    @Override // download.service.DownloadController2
    public void cancelTask(int taskId) {
        DownloadTaskManager downloadTaskManager = this.taskManager;
        if (downloadTaskManager != null) {
            synchronized (downloadTaskManager) {
                DownloadTask download = downloadTaskManager.allTasks.get(taskId);
                if (download != null) {
                    DownloadInfo downloadInfo = download.downloadInfo;
                    if (downloadInfo != null) {
                        downloadInfo.Ooooo0o = true;
                        downloadTaskManager.dispatchTask(download);
                    }
                }
            }
        }
    }

    @Override // download.service.DownloadController2
    public long getTaskTotalBytes(int taskId) {
        if (this.downloadStore == null) {
            return 0L;
        }
        DownloadInfo info = this.downloadStore.queryInfo(taskId);
        if (info == null) {
            return 0L;
        }
        int i = info.chunkCount;
        // A chunkCount of 0 or 1 is treated as single-chunk and read straight from the info.
        if (i <= 1) {
            return info.getCurBytes();
        }
        List<DownloadChunk> chunks = this.downloadStore.queryChunks(taskId);
        // Multi-chunk tasks need exactly chunkCount stored chunks. For example, chunkCount = 4 with
        // 3 chunks stored returns 0. Only a full set of 4 goes to CodecUtils.sumChunkBytes.
        if (chunks == null || chunks.size() != i) {
            return 0L;
        }
        return CodecUtils.sumChunkBytes(chunks);
    }

    @Override // download.service.DownloadController2
    public void startTaskFull(int downloadId, int taskId, DownloadListener2 listener, ExecutorType executorType, boolean skipSpeedCheck, boolean skipSslCheck) {
        DownloadTaskManager downloadTaskManager = this.taskManager;
        if (downloadTaskManager != null) {
            downloadTaskManager.addListener(downloadId, taskId, listener, executorType, skipSpeedCheck, skipSslCheck);
        }
    }

    @Override // download.service.DownloadController2
    public void updateTaskProgress(int id, long throttleSpeed, int throttleLevel) {
        DownloadTaskManager downloadTaskManager = this.taskManager;
        if (downloadTaskManager != null) {
            DownloadInfo info = downloadTaskManager.downloadStore.queryInfo(id);
            if (info != null) {
                info.throttleSpeed = throttleSpeed;
                info.throttleLevel = throttleLevel;
            }
            TaskManager taskManager = DownloadExecutor.taskManager;
            if (taskManager != null) {
                DownloadRunnable runnable = taskManager.tasks.get(id);
                if (runnable != null) {
                    // A use_default_throttle_speed other than 1 sends throttleSpeed to
                    // setContentLength when the response is a BaseResponse, and any Throwable from
                    // that call is swallowed. With the default of 1, the chunk downloader's info
                    // gets both values and its speedChanged and speedNeedsRestart flags are set.
                    if (DownloadSetting.getByTaskId(runnable.downloadInfo.getId()).getInt("use_default_throttle_speed", 1) != 1) {
                        HttpResponse2 httpResponse2 = runnable.response;
                        if (httpResponse2 instanceof BaseResponse) {
                            try {
                                ((BaseResponse) httpResponse2).setContentLength(throttleSpeed);
                            } catch (Throwable unused) {
                            }
                        }
                    } else {
                        DownloadController downloadController = runnable.chunkDownloader;
                        if (downloadController != null) {
                            DownloadInfo downloadInfo = downloadController.downloadInfo;
                            if (downloadInfo != null) {
                                downloadInfo.throttleSpeed = throttleSpeed;
                                downloadInfo.throttleLevel = throttleLevel;
                            }
                            downloadController.speedChanged = true;
                            downloadController.speedNeedsRestart = true;
                        }
                    }
                }
            }
        }
    }

    @Override // download.service.DownloadController2
    public void cancelDownload(int taskId, boolean deleteFile, boolean cancelMonitor) {
        DownloadTaskManager downloadTaskManager = this.taskManager;
        if (downloadTaskManager != null) {
            downloadTaskManager.removeTask(taskId, deleteFile, cancelMonitor);
        }
    }

    @Override // download.service.DownloadController2
    public void resumeTasksByUrls(List<String> types) {
        DownloadTaskManager taskManager = this.taskManager;
        if (taskManager != null) {
            synchronized (taskManager) {
                try {
                    // The Wi-Fi check runs only when flag 1048576 is set; otherwise every task
                    // counts as connected. When Wi-Fi is checked and off, tasks with onlyWifi set
                    // are skipped.
                    boolean hasFlag = AppUtils.hasFlag(1048576);
                    boolean wifiConnected = true;
                    if (hasFlag) {
                        wifiConnected = CodecUtils.isWifiConnected(DownloadManager.getContext());
                    }
                    // The size is re-read on each pass, and each task is fetched by the key at
                    // index i rather than by position.
                    for (int i = 0; i < taskManager.failedTasks.size(); i++) {
                        int key = taskManager.failedTasks.keyAt(i);
                        DownloadTask download = taskManager.failedTasks.get(key);
                        if (download != null) {
                            DownloadInfo downloadInfo = download.downloadInfo;
                            if (downloadInfo != null && (!downloadInfo.onlyWifi || wifiConnected)) {
                                // An auto_resume value of 1 resumes the task whatever its mimeType
                                // is. Otherwise the value must be in types, and a null types list
                                // throws into the catch below.
                                boolean autoResume = DownloadSetting.getByTaskId(downloadInfo.getId()).getInt("auto_resume", 0) == 1;
                                String mimeType = downloadInfo.mimeType;
                                if (autoResume || (mimeType != null && types.contains(mimeType))) {
                                    downloadInfo.autoResumed = true;
                                    downloadInfo.o0OOO0o = true;
                                    taskManager.dispatchTask(download);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
