/*
 * Holds one download's settings and the listeners attached to it, and starts the download through
 * a handler that depends on which process is running. Listeners are stored in three SparseArrays,
 * one per ExecutorType, each keyed by an int id. listenersByThread keeps only the latest listener
 * of each type, and threadIdMap records which type each id was registered under. The add, put and
 * remove methods keep these three structures in step, locking each array on itself. startDownload
 * is what sets downloadInfo; until it runs, getDownloadId returns 0 and notifyListeners looks up
 * the controller for id 0.
 */
package app.download.task;

import download.aidl.DownloadListener2;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import app.download.state2.ExecutorType;
import download.aidl.CompleteHandler;
import download.aidl.EmptyMarker;
import download.aidl.ErrorCallback;
import download.aidl.EventMarker;
import download.aidl.FileMarker;
import download.aidl.JsonBackedConfig;
import download.aidl.Checkable;

import download.aidl.PlainMarker;
import download.aidl.TagMarker;
import download.service.ChunkOffsetProvider;
import download.service.ChunkSizeCalculator;
import download.service.DownloadController2;
import download.service.DownloadManager;
import download.service.DownloadRunnable;
import download.service.DownloadStateManager;
import download.service.impl.ServiceHolder;
import app.download.ipc.CodecUtils;
import app.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadTask {

    /**
     * Holds one listener per ExecutorType, so a later registration of the same type replaces the
     * earlier one. It is a ConcurrentHashMap and is read and written without any lock of its own.
     */
    public final Map<ExecutorType, DownloadListener2> listenersByThread = new ConcurrentHashMap();
    /**
     * Maps a listener id to the type it was last registered under through putListener with z true
     * or an add method. It is guarded by synchronizing on itself.
     */
    public final SparseArray<ExecutorType> threadIdMap = new SparseArray<>();
    public ErrorCallback networkClient;
    public Checkable listener;
    public EventMarker downloadCallback;
    public TagMarker scheduler;

    public DownloadInfo downloadInfo;
    public PlainMarker speedCalculator;
    public ChunkOffsetProvider threadPool;
    public ChunkSizeCalculator chunkWatcher;
    public FileMarker statusHolder;

    public EmptyMarker downloadHandler;
    public JsonBackedConfig errorCallback;

    /**
     * Set only by startDownload, when the task's stored status differs from the new choice and the
     * call is not in the main process. It makes the start run 500 ms later instead of at once.
     */
    public boolean needsDelayedStart = false;
    public int state;
    public final List<CompleteHandler> interceptors = new ArrayList();
    public boolean allowSharing = true;
    /**
     * startDownload builds a new DownloadInfo from this builder on every call and replaces
     * downloadInfo with it.
     */
    public DownloadInfo.Builder infoBuilder = new DownloadInfo.Builder();
    /**
     * Each of these three arrays is also the lock that guards its own contents.
     */
    public final SparseArray<DownloadListener2> mainListeners = new SparseArray<>();
    public final SparseArray<DownloadListener2> subListeners = new SparseArray<>();
    public final SparseArray<DownloadListener2> notificationListeners = new SparseArray<>();


    /**
     * A null listener is ignored. With z true, the listener also becomes its type's entry in
     * listenersByThread and id i is tied to that type. For a type with no array, the method stops
     * after that step, so such a listener is recorded only in the maps.
     */
    public void putListener(int i, DownloadListener2 downloadEventListener, ExecutorType executorType, boolean z) {
        if (downloadEventListener == null) {
            return;
        }
        if (z && this.listenersByThread != null) {
            this.listenersByThread.put(executorType, downloadEventListener);
            synchronized (this.threadIdMap) {
                this.threadIdMap.put(i, executorType);
            }
        }
        SparseArray<DownloadListener2> listenerArray = getListenerArray(executorType);
        if (listenerArray == null) {
            return;
        }
        synchronized (listenerArray) {
            listenerArray.put(i, downloadEventListener);
        }
    }

    /**
     * Marks downloadInfo so that listeners attach to the existing task. It then re-registers the
     * MAIN and SUB listeners with that task's controller, but not the NOTIFICATION ones, and
     * reports error 1003 with status 0.
     */
    public void handleDuplicateTask() {
        if (this.downloadInfo != null && !this.downloadInfo.addListenerToSameTask) {
            this.downloadInfo.addListenerToSameTask = true;
        }
        notifyListeners(ExecutorType.MAIN);
        notifyListeners(ExecutorType.SUB);
        AppUtils.reportDownloadEvent(this.errorCallback, this.downloadInfo, new BaseException(1003, "has another same task, add Listener to old task"), 0);
    }

    /**
     * For each non-null listener of the type, looks up the controller for this task's id and calls
     * startTaskWithConfig, using the listener's hashCode as its key. A listener is skipped when no
     * controller exists. The array's lock is held for the whole loop, including the controller
     * calls.
     */
    public final void notifyListeners(ExecutorType executorType) {
        SparseArray<DownloadListener2> listenerArray = getListenerArray(executorType);
        synchronized (listenerArray) {
            for (int i = 0; i < listenerArray.size(); i++) {
                DownloadListener2 downloadEventListener = listenerArray.get(listenerArray.keyAt(i));
                if (downloadEventListener != null) {
                    DownloadStateManager stateManager = DownloadStateManager.getInstance();
                    int downloadId = getDownloadId();
                    DownloadController2 downloadController = stateManager.getDownloadPolicy(downloadId);
                    if (downloadController != null) {
                        downloadController.startTaskWithConfig(downloadId, downloadEventListener.hashCode(), downloadEventListener, executorType, false);
                    }
                }
            }
        }
    }

    public DownloadListener2 getListener(ExecutorType executorType) {
        return this.listenersByThread.get(executorType);
    }

    /**
     * Returns the id of the new DownloadInfo. Handler selection and any hand-over of state between
     * handlers happen before the task is given to the chosen controller.
     */
    public int startDownload() {
        DownloadController2 downloadController;
        this.downloadInfo = new DownloadInfo(this.infoBuilder);
        // A stored record with the same id supplies only its taskId, so a restarted task keeps the
        // same taskId. With no record, a random taskId is made and handleDownloadError is called
        // with null and 0.
        DownloadInfo storedInfo = DownloadManager.getDefaultDbService().queryInfo(this.downloadInfo.getId());
        if (storedInfo == null) {
            this.downloadInfo.taskId = UUID.randomUUID().toString();
            AppUtils.handleDownloadError(this, null, 0);
        } else {
            this.downloadInfo.taskId = storedInfo.taskId;
        }
        // chunkWatcher is replaced only when throttleSpeed is positive.
        if (this.downloadInfo.throttleSpeed > 0L) {
            this.chunkWatcher = new SingleChunkCalculator();
        }
        DownloadStateManager instance = DownloadStateManager.getInstance();
        if (this.downloadInfo != null) {
            boolean flag = true;
            // ipcFlag 1 selects getService(true). Outside the main process, or in an independent
            // process, it is forced to 1 whatever independentProcess holds.
            int ipcFlag = this.downloadInfo.independentProcess ? 1 : 0;
            if (CodecUtils.isIndependentProcess() || !CodecUtils.isMainProcess()) {
                ipcFlag = 1;
            }
            // A negative status skips the hand-over. Example: status 0 with ipcFlag 1 in the main
            // process takes the second branch, which resumes the task in getService(false) and
            // copies its chunks into getService(true). The same mismatch outside the main process
            // takes the last branch instead.
            int status = instance.getStatus(this.downloadInfo.getId());
            if (status >= 0) {
                if (status != ipcFlag) {
                    // The task moved between handlers: carry its record and chunks over to the new one
                    try {
                        // Status 1 means the record sits in getService(true). It is copied to
                        // getService(false) only from the main process, and chunks only when
                        // chunkCount is above 1.
                        if (status == 1) {
                            if (CodecUtils.isMainProcess()) {
                                ServiceHolder.getService(true).resumeTask(this.downloadInfo.getId());
                                DownloadInfo taskInfo = ServiceHolder.getService(true).getTaskInfo(this.downloadInfo.getId());
                                if (taskInfo != null) {
                                    ServiceHolder.getService(false).updateTaskInfo(taskInfo);
                                }
                                if (taskInfo != null && taskInfo.chunkCount > 1) {
                                    List<DownloadChunk> chunks = ServiceHolder.getService(true).getChunks(this.downloadInfo.getId());
                                    if (chunks != null) {
                                        List<DownloadChunk> deepCopyList = CodecUtils.copyChunks(chunks);
                                        ServiceHolder.getService(false).setChunks(this.downloadInfo.getId(), deepCopyList);
                                    }
                                }
                            }
                        } else if (CodecUtils.isMainProcess()) {
                            ServiceHolder.getService(false).resumeTask(this.downloadInfo.getId());
                            List<DownloadChunk> chunks2 = ServiceHolder.getService(false).getChunks(this.downloadInfo.getId());
                            if (chunks2 != null) {
                                ServiceHolder.getService(true).setChunks(this.downloadInfo.getId(), CodecUtils.copyChunks(chunks2));
                            }
                        } else {
                            this.needsDelayedStart = true;
                            ServiceHolder.getService(true).setTaskPriority(1, this.downloadInfo.getId());
                        }
                    } catch (Throwable th) {
                    }
                }
            }
            // The new choice is passed to the state manager before the handler is fetched. flag
            // then stays true only when ipcFlag is 1.
            instance.updateDownloadState(this.downloadInfo.getId(), ipcFlag == 1);
            if (ipcFlag != 1) {
                flag = false;
            }
            downloadController = ServiceHolder.getService(flag);
        } else {
            downloadController = null;
        }
        if (downloadController != null) {
            // On the delayed path, a DownloadRunnable posted to mainHandler hands this task to the
            // controller after 500 ms. Otherwise addListener gives it to the controller at once.
            if (this.needsDelayedStart) {
                instance.mainHandler.postDelayed(new DownloadRunnable(instance, downloadController, this), 500);
            } else {
                downloadController.addListener(this);
            }
        } else {
            // Reached only when no controller was returned. Error 1003 is reported with
            // getStatus(), or 0 without info.
            AppUtils.reportDownloadEvent(this.errorCallback, this.downloadInfo, new BaseException(1003, "tryDownload but getDownloadHandler failed"), this.downloadInfo != null ? this.downloadInfo.getStatus() : 0);
        }
        return this.downloadInfo == null ? 0 : this.downloadInfo.getId();
    }

    public int getDownloadId() {
        return this.downloadInfo == null ? 0 : this.downloadInfo.getId();
    }

    /**
     * Returns null for any type other than MAIN, SUB and NOTIFICATION, and callers must check for
     * null before locking the result.
     */
    public SparseArray<DownloadListener2> getListenerArray(ExecutorType executorType) {
        if (executorType == ExecutorType.MAIN) {
            return this.mainListeners;
        }
        if (executorType == ExecutorType.SUB) {
            return this.subListeners;
        }
        if (executorType == ExecutorType.NOTIFICATION) {
            return this.notificationListeners;
        }
        return null;
    }

    /**
     * Copies every key of source into target and overwrites keys that already exist; null values
     * are copied too. A null on either side does nothing. Neither array is locked.
     */
    public final void copyListeners(SparseArray<DownloadListener2> source, SparseArray<DownloadListener2> target) {
        if (source != null && target != null) {
            int size = source.size();
            for (int i = 0; i < size; i++) {
                int keyAt = source.keyAt(i);
                target.put(keyAt, source.get(keyAt));
            }
        }
    }

    /**
     * Removes from target every key found in removed, whatever value target holds under that key.
     */
    public final void removeListeners(SparseArray<DownloadListener2> target, SparseArray<DownloadListener2> removed) {
        if (target != null && removed != null) {
            int size = removed.size();
            for (int i = 0; i < size; i++) {
                target.remove(removed.keyAt(i));
            }
        }
    }

    /**
     * Unlike copyListeners, this clears target first and drops null values. Both arrays must be
     * non-null.
     */
    public final void replaceListeners(SparseArray<DownloadListener2> target, SparseArray<DownloadListener2> source) {
        target.clear();
        for (int i = 0; i < source.size(); i++) {
            int keyAt = source.keyAt(i);
            DownloadListener2 downloadEventListener = source.get(keyAt);
            if (downloadEventListener != null) {
                target.put(keyAt, downloadEventListener);
            }
        }
    }

    /**
     * With z true, removal is by value: the type's stored listener, if any, takes the place of the
     * argument. With z false, removal is by key i, and the type map entry is cleared only if i was
     * registered under a type still present whose single listener is the one removed.
     */
    public void removeListener(int i, DownloadListener2 downloadEventListener, ExecutorType executorType, boolean z) {
        // When the type has no array, only its map entry can be cleared, and only when z is true.
        SparseArray<DownloadListener2> listenerArray = getListenerArray(executorType);
        if (listenerArray == null) {
            if (z && this.listenersByThread.containsKey(executorType)) {
                this.listenersByThread.remove(executorType);
                return;
            }
            return;
        }
        synchronized (listenerArray) {
            if (z) {
                if (this.listenersByThread.containsKey(executorType)) {
                    DownloadListener2 downloadEventListener2 = this.listenersByThread.get(executorType);
                    this.listenersByThread.remove(executorType);
                    downloadEventListener = downloadEventListener2;
                }
                if (downloadEventListener != null) {
                    // SparseArray.indexOfValue compares by identity and returns the first match,
                    // so if the same listener is stored under other ids, those entries stay.
                    // threadIdMap is left unchanged on this path.
                    int indexOfValue = listenerArray.indexOfValue(downloadEventListener);
                    if (indexOfValue >= 0 && indexOfValue < listenerArray.size()) {
                        listenerArray.removeAt(indexOfValue);
                    }
                }
            } else {
                // Example: id 5 added through addMainListener with listener L. Removing id 5 with
                // z false deletes L, finds MAIN under id 5, and because the map still holds L, it
                // clears both the MAIN entry and id 5. If another MAIN listener had replaced L,
                // both would remain.
                DownloadListener2 removedListener = listenerArray.get(i);
                listenerArray.remove(i);
                synchronized (this.threadIdMap) {
                    ExecutorType executorType2 = this.threadIdMap.get(i);
                    if (executorType2 != null && this.listenersByThread.containsKey(executorType2)
                            && this.listenersByThread.get(executorType2) == removedListener) {
                        this.listenersByThread.remove(executorType2);
                        this.threadIdMap.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Behaves like putListener with z true for MAIN, and returns this so calls can be chained. The
     * add methods for SUB and NOTIFICATION below follow the same steps.
     */
    public DownloadTask addMainListener(int i, DownloadListener2 downloadEventListener) {
        if (downloadEventListener == null) {
            return this;
        }
        synchronized (this.mainListeners) {
            this.mainListeners.put(i, downloadEventListener);
        }
        this.listenersByThread.put(ExecutorType.MAIN, downloadEventListener);
        synchronized (this.threadIdMap) {
            this.threadIdMap.put(i, ExecutorType.MAIN);
        }
        return this;
    }

    public DownloadTask addSubListener(int i, DownloadListener2 downloadEventListener) {
        if (downloadEventListener == null) {
            return this;
        }
        synchronized (this.subListeners) {
            this.subListeners.put(i, downloadEventListener);
        }
        this.listenersByThread.put(ExecutorType.SUB, downloadEventListener);
        synchronized (this.threadIdMap) {
            this.threadIdMap.put(i, ExecutorType.SUB);
        }
        return this;
    }

    public DownloadTask addNotificationListener(int i, DownloadListener2 downloadEventListener) {
        if (downloadEventListener == null) {
            return this;
        }
        synchronized (this.notificationListeners) {
            this.notificationListeners.put(i, downloadEventListener);
        }
        this.listenersByThread.put(ExecutorType.NOTIFICATION, downloadEventListener);
        synchronized (this.threadIdMap) {
            this.threadIdMap.put(i, ExecutorType.NOTIFICATION);
        }
        return this;
    }
}
