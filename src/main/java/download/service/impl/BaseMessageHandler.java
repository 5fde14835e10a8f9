/*
 * Sends download-store and task-control calls to a bound AIDL download service when remoteService
 * is set. When it is not set, the call goes to the in-process localEngine or returns a fixed
 * default. Most methods read the volatile field once, then either fall back or call the service. A
 * RemoteException is printed and becomes that method's unbound default (false, 0, null or no
 * effect); getNotificationId is the one exception and returns -1. Pausing, stopping and listener
 * registration go instead to serviceBinder, which the constructor subscribes this object to for
 * service events. The remote method used for each operation is set only here and noted per method
 * below.
 */
package download.service.impl;

import android.app.Notification;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import app.download.ipc.IpcBridge;
import app.download.ipc.RemoteBodyWrapper;
import app.download.ipc.RemoteCountStub;
import app.download.ipc.RemoteStatusHolder;
import app.download.state2.ExecutorType;
import app.download.task.DownloadTask;
import download.aidl.DownloadListener2;
import download.aidl.EventMarker;
import download.aidl.FileMarker;
import download.aidl.FileProviderCallback;
import download.aidl.NotificationClickCallback;
import download.aidl.PlainMarker;
import download.aidl.ProcessCallback;
import download.service.DownloadAidlService;
import download.service.DownloadController2;
import download.service.DownloadManager;
import download.service.DownloadStateManager;
import download.service.ServiceEvent;
import download.service.ServiceHandler;

import java.util.List;

public class BaseMessageHandler implements DownloadController2, ServiceEvent {
    /**
     * Bound AIDL service, or null when none is bound. Null selects the fallback or default path in
     * every method that reads it. Because it is volatile, a value written on another thread is
     * seen. Each method copies it to a local first, so the null check and the call use the same
     * reference even if the field changes in between.
     */
    public volatile DownloadAidlService remoteService;
    /**
     * In-process fallback, used only by the methods that name it when remoteService is null. The
     * other methods return a default or do nothing instead of using it.
     */
    public DownloadController2 localEngine = new ProcessDownloadManager(false);
    /**
     * Taken from DownloadManager once, at construction. It serves pauseAll, pauseTask, addListener
     * and removeListener rather than remoteService, so those work whether or not a service is
     * bound.
     */
    public ServiceHandler<IndependentProcessDownloadService> serviceBinder = DownloadManager.getDefaultUrlService();

    public BaseMessageHandler() {
        // Field initializers run before the constructor body, so serviceBinder is already set when
        // this handler registers itself for service events.
        this.serviceBinder.onEvent(this);
    }

    @Override
    public void updateChunkProgress(int downloadId, int chunkIndex, long value) {
        // Unbound: the local engine updates the chunk. Bound: the value goes to the service's
        // updateChunkProgress. A RemoteException is only printed, so that update is lost.
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            this.localEngine.updateChunkProgress(downloadId, chunkIndex, value);
            return;
        }
        try {
            downloadAidlService.updateChunkProgress(downloadId, chunkIndex, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pauseAll() {
        // Delegates to the binder's onCreate, not to remoteService. A null binder makes the call a
        // no-op.
        ServiceHandler<IndependentProcessDownloadService> binder = this.serviceBinder;
        if (binder != null) {
            binder.onCreate();
        }
    }

    @Override
    public void pauseTasksByUrls(List<String> webIdList) {
        // Bound: the list goes to the remote pauseTasks. Unbound: it goes to the local engine
        // unchanged.
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            this.localEngine.pauseTasksByUrls(webIdList);
            return;
        }
        try {
            downloadAidlService.pauseTasks(webIdList);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isTaskExists(DownloadInfo info) {
        // Bound: the result of the remote saveDownloadInfo call is returned, or false on
        // RemoteException. Unbound: the local engine decides.
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return this.localEngine.isTaskExists(info);
        }
        try {
            return downloadAidlService.saveDownloadInfo(info);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public DownloadInfo getTaskInfo(int downloadId) {
        // A RemoteException yields null, which callers see the same way as a null returned by the
        // service itself.
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return this.localEngine.getTaskInfo(downloadId);
        }
        try {
            return downloadAidlService.getDownloadInfo(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void clearTasks() {
        // Bound: the remote cancelAll runs. Unbound: the local clearTasks runs.
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            this.localEngine.clearTasks();
            return;
        }
        try {
            downloadAidlService.cancelAll();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isStoreReady() {
        // Bound: true only if the remote isAnyTaskRunning returns true. A failed call reports
        // false.
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return this.localEngine.isStoreReady();
        }
        try {
            return downloadAidlService.isAnyTaskRunning();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setChunks(int downloadId, List<DownloadChunk> chunks) {
        // No local fallback here: with no bound service the chunks are not stored anywhere. In
        // contrast, replaceChunks and updateChunk do fall back to localEngine.
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return;
        }
        try {
            downloadAidlService.saveChunks(downloadId, chunks);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateChunkRange(int downloadId, int chunkIndex, int first, int second) {
        // Both range values are passed in the same order to the remote or the local
        // updateChunkRange.
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            this.localEngine.updateChunkRange(downloadId, chunkIndex, first, second);
            return;
        }
        try {
            downloadAidlService.updateChunkRange(downloadId, chunkIndex, first, second);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<DownloadInfo> getTasksByUrl(String webId) {
        // Bound: webId is passed to the remote findDownloadInfosByPath. Failure gives null rather
        // than an empty list.
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return this.localEngine.getTasksByUrl(webId);
        }
        try {
            return downloadAidlService.findDownloadInfosByPath(webId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void updateChunk(DownloadChunk chunk) {
        // Bound: the chunk is sent through the remote saveChunk. Unbound: the local updateChunk
        // receives it.
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            this.localEngine.updateChunk(chunk);
            return;
        }
        try {
            downloadAidlService.saveChunk(chunk);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<DownloadInfo> getTasksByName(String metadata) {
        // Bound: the string is passed to the remote findDownloadInfosByDomain. Null on failure.
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return this.localEngine.getTasksByName(metadata);
        }
        try {
            return downloadAidlService.findDownloadInfosByDomain(metadata);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean hasChunks(int groupId) {
        // Bound: the answer is the remote isTaskFinished for this id. Unbound: the local hasChunks
        // answers. False on failure.
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return this.localEngine.hasChunks(groupId);
        }
        try {
            return downloadAidlService.isTaskFinished(groupId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public List<DownloadInfo> getAllTasks() {
        // Returns null, not an empty list, when the remote call fails, so callers need a null
        // check.
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return this.localEngine.getAllTasks();
        }
        try {
            return downloadAidlService.getAllDownloadInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean isTaskDeleted(int groupId) {
        // Bound: the answer comes from the remote isTaskFinished2. Unbound: from the local
        // isTaskDeleted.
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return this.localEngine.isTaskDeleted(groupId);
        }
        try {
            return downloadAidlService.isTaskFinished2(groupId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public List<DownloadChunk> getChunks(int groupId) {
        // Chunk lists come from the service when bound, else from the local engine. Null on
        // RemoteException.
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return this.localEngine.getChunks(groupId);
        }
        try {
            return downloadAidlService.getChunks(groupId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<DownloadInfo> getTasksByPath(String metadata) {
        // Bound: the string goes to the remote findDownloadInfosByUrl. Unbound: it goes to the
        // local getTasksByPath.
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return this.localEngine.getTasksByPath(metadata);
        }
        try {
            return downloadAidlService.findDownloadInfosByUrl(metadata);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<DownloadInfo> getTasksByTitle(String title) {
        // Bound: the title goes to the remote findDownloadInfosByName. Null on failure.
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return this.localEngine.getTasksByTitle(title);
        }
        try {
            return downloadAidlService.findDownloadInfosByName(title);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void updateChunkDownloadedBytes(int downloadId, int chunkIndex, int hostChunkIndex, long downloadedBytes) {
        // Bound: all four values go, in the same order, to the remote updateChunkDownloaded.
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            this.localEngine.updateChunkDownloadedBytes(downloadId, chunkIndex, hostChunkIndex, downloadedBytes);
            return;
        }
        try {
            downloadAidlService.updateChunkDownloaded(downloadId, chunkIndex, hostChunkIndex, downloadedBytes);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void replaceChunks(int downloadId, List<DownloadChunk> chunks) {
        // Bound: the whole list goes to the remote updateChunks. Unbound: the local replaceChunks
        // gets it.
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            this.localEngine.replaceChunks(downloadId, chunks);
            return;
        }
        try {
            downloadAidlService.updateChunks(downloadId, chunks);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addListener(DownloadTask subTask) {
        // A null task is ignored before it reaches the binder. Registration does not depend on
        // remoteService.
        if (subTask == null) {
            return;
        }
        ServiceHandler<IndependentProcessDownloadService> binder = this.serviceBinder;
        if (binder != null) {
            binder.addListener(subTask);
        }
    }

    @Override
    public void removeTaskData(int downloadId) {
        // Bound: the remote deleteTask runs. Unbound: the local removeTaskData clears the task.
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            this.localEngine.removeTaskData(downloadId);
            return;
        }
        try {
            downloadAidlService.deleteTask(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pauseTask(int downloadId) {
        // Stops through the binder's stopTask, not the bound service. This differs from
        // forceStopTask, which uses remoteService.
        ServiceHandler<IndependentProcessDownloadService> binder = this.serviceBinder;
        if (binder != null) {
            binder.stopTask(downloadId);
        }
    }

    @Override
    public int getTaskStatus(int groupId) {
        // 0 is returned both when unbound and on failure, so it cannot be told apart from a real
        // status of 0.
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return 0;
        }
        try {
            return downloadAidlService.getTaskStatus(groupId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void removeListener(DownloadTask taskState) {
        // Mirrors addListener: a null task is skipped and removal goes through the binder.
        if (taskState == null) {
            return;
        }
        ServiceHandler<IndependentProcessDownloadService> binder = this.serviceBinder;
        if (binder != null) {
            binder.removeListener(taskState);
        }
    }

    @Override
    public void setTaskWifiRequired(int downloadId, boolean required) {
        // Has no effect when unbound. Nothing is recorded locally to apply later.
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return;
        }
        try {
            downloadAidlService.setWifiRequired(downloadId, required);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startTaskWithConfig(int downloadId, int listenerHash, DownloadListener2 listener, ExecutorType executorType, boolean z) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return;
        }
        try {
            // The listener is wrapped for IPC with the second argument true for every executor
            // type except SUB. The executor type crosses the process boundary as its ordinal, so
            // reordering ExecutorType's constants changes the number the service receives.
            // Registration goes through registerListenerAsync.
            downloadAidlService.registerListenerAsync(downloadId, listenerHash, IpcBridge.wrapRemoteListener(listener, executorType != ExecutorType.SUB), executorType.ordinal(), z);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only removeNotification is forwarded, as the foreground mode. flag is ignored.
     */
    @Override
    public void stopForeground(boolean flag, boolean removeNotification) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return;
        }
        try {
            downloadAidlService.setForegroundMode(removeNotification);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DownloadInfo findTaskByUrlAndPath(String url, String path) {
        // Derives the task id from url and path with DownloadManager.getSpeedLimit, then calls
        // getTaskInfo. The bound/unbound choice and null-on-failure rule of getTaskInfo therefore
        // apply here too.
        return getTaskInfo(DownloadManager.getSpeedLimit(url, path));
    }

    @Override
    public void setTaskCallback(int downloadId, EventMarker taskCallback) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return;
        }
        try {
            // The callback is converted by IpcBridge.wrapAidlCallback before it is sent. Unbound
            // calls are ignored.
            downloadAidlService.setDownloadCallback(downloadId, IpcBridge.wrapAidlCallback(taskCallback));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isTaskDownloaded(DownloadInfo info) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            // Only this local path can return true.
            return this.localEngine.isTaskDownloaded(info);
        }
        try {
            // Bound: the info is inserted remotely with insertDownloadInfo. The method then
            // reports false whether or not the insert succeeded.
            downloadAidlService.insertDownloadInfo(info);
            return false;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void restartTask(int downloadId, int listenerHash, DownloadListener2 listener, ExecutorType executorType, boolean z) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return;
        }
        try {
            // Same listener wrapping and ordinal encoding as startTaskWithConfig, but sent through
            // registerListener instead of registerListenerAsync.
            downloadAidlService.registerListener(downloadId, listenerHash, IpcBridge.wrapRemoteListener(listener, executorType != ExecutorType.SUB), executorType.ordinal(), z);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public EventMarker getTaskCallback(int downloadId) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService != null) {
            try {
                // Whatever the service returns is wrapped with IpcBridge.wrapTaskCallback. Unbound
                // or failed calls give null.
                return IpcBridge.wrapTaskCallback(downloadAidlService.getDownloadCallback(downloadId));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public boolean isTaskRunning(int taskGroup) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return false;
        }
        try {
            // Bound: the answer comes from the remote isTaskDownloading. Unbound: false, with no
            // local check.
            return downloadAidlService.isTaskDownloading(taskGroup);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void resumeTask(int groupId) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return;
        }
        try {
            // Bound: the remote startTask runs for this id. Unbound: nothing happens.
            downloadAidlService.startTask(groupId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isServiceIdle() {
        boolean idle;
        // Reads the shared flag while holding the DownloadManager class monitor, the same lock
        // that any static synchronized DownloadManager method takes. This does not touch
        // remoteService.
        synchronized (DownloadManager.class) {
            idle = DownloadManager.serviceIdle;
        }
        return idle;
    }

    @Override
    public List<DownloadInfo> getTasksByFileName(String fileName) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService != null) {
            try {
                // No local fallback: null is returned when unbound. When bound, the name goes to
                // the remote findDownloadInfosByTag.
                return downloadAidlService.findDownloadInfosByTag(fileName);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public int getTaskIdByUrl(String url, String path) {
        // Computed locally from url and path, so no service is needed. findTaskByUrlAndPath looks
        // up this same value.
        return DownloadManager.getSpeedLimit(url, path);
    }

    @Override
    public void resumeTasksByUrls(List<String> webIdList) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            this.localEngine.resumeTasksByUrls(webIdList);
            return;
        }
        try {
            // Bound: the list goes to the remote cancelTasks. Unbound: it goes to the local
            // resumeTasksByUrls.
            downloadAidlService.cancelTasks(webIdList);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPaused() {
        // True exactly when a remote service is bound. No task state is checked.
        return this.remoteService != null;
    }

    @Override
    public void setTaskForeground(int downloadId, boolean flag) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return;
        }
        try {
            // Bound: the flag goes to the remote setTaskRetryable for this id. Unbound: it is
            // ignored.
            downloadAidlService.setTaskRetryable(downloadId, flag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setGlobalConfig(ProcessCallback callback) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService != null) {
            try {
                // A non-null callback is wrapped in RemoteCountStub for IPC. Null is passed
                // through unwrapped.
                downloadAidlService.registerProcessCallback(callback == null ? null : new RemoteCountStub(callback));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startTaskFull(int downloadId, int listenerHash, DownloadListener2 listener, ExecutorType executorType, boolean firstFlag, boolean secondFlag) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return;
        }
        try {
            // Same listener wrapping and ordinal encoding as startTaskWithConfig, with both flags
            // added. It is sent through registerListenerWithOptions.
            downloadAidlService.registerListenerWithOptions(downloadId, listenerHash, IpcBridge.wrapRemoteListener(listener, executorType != ExecutorType.SUB), executorType.ordinal(), firstFlag, secondFlag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void forceStopTask(int groupId) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return;
        }
        try {
            // Goes straight to the remote stopTask. Unbound calls are dropped.
            downloadAidlService.stopTask(groupId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing in either mode.
     */
    @Override
    public void updateTaskInfo(DownloadInfo info) {
    }

    @Override
    public void updateTaskProgress(int downloadId, long value, int extra) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return;
        }
        try {
            // Progress reaches only a bound service. There is no local fallback.
            downloadAidlService.updateTaskProgress(downloadId, value, extra);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recoverTasks() {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return;
        }
        try {
            // Calls the remote pauseAll. Nothing happens when unbound.
            downloadAidlService.pauseAll();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isInitialized() {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return false;
        }
        try {
            // Bound: the remote isServiceIdle result is returned. Unbound: false. This is separate
            // from isServiceIdle here, which reads the local DownloadManager flag.
            return downloadAidlService.isServiceIdle();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean canStartTask(int groupId) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return false;
        }
        try {
            // Bound: the remote isTaskPaused answers. Unbound or failed: false.
            return downloadAidlService.isTaskPaused(groupId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void cancelNotification(int groupId) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return;
        }
        try {
            // Bound: the remote removeTask runs for this id. Unbound: the call has no effect.
            downloadAidlService.removeTask(groupId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isNotificationShown(int i) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return false;
        }
        try {
            // Bound: the remote isTaskActive answers. Unbound: false.
            return downloadAidlService.isTaskActive(i);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getNotificationId(int i) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            // Unbound: falls back to DownloadStateManager's status for the id, not to localEngine.
            // A failed remote getTaskGroup returns -1, unlike the 0 used by the other int and long
            // getters here.
            return DownloadStateManager.getInstance().getStatus(i);
        }
        try {
            return downloadAidlService.getTaskGroup(i);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public FileMarker getTaskConfig(int i) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return null;
        }
        try {
            // A null callback from the service stays null instead of being wrapped in
            // RemoteStatusHolder. Callers therefore get null for unbound, failed and absent alike.
            NotificationClickCallback callback = downloadAidlService.getProcessCallback(i);
            if (callback == null) {
                return null;
            }
            return new RemoteStatusHolder(callback);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public PlainMarker getTaskRequest(int downloadId) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return null;
        }
        try {
            // Same rule as getTaskConfig: only a non-null chunk callback is wrapped, here in
            // RemoteBodyWrapper.
            FileProviderCallback callback = downloadAidlService.getChunkCallback(downloadId);
            if (callback == null) {
                return null;
            }
            return new RemoteBodyWrapper(callback);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void cancelDownload(int downloadId, boolean firstFlag, boolean secondFlag) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            this.localEngine.cancelDownload(downloadId, firstFlag, secondFlag);
            return;
        }
        try {
            // Bound: both flags go, in order, to the remote setTaskOptions. Unbound: the local
            // cancelDownload receives them.
            downloadAidlService.setTaskOptions(downloadId, firstFlag, secondFlag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateNotification(int i, Notification notification) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return;
        }
        try {
            // Bound: the notification is passed to the remote showNotification. Unbound: it is
            // dropped.
            downloadAidlService.showNotification(i, notification);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTaskPriority(int priority, int i) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return;
        }
        try {
            // Arguments go to the remote updateTaskSize in the same order, priority first.
            downloadAidlService.updateTaskSize(priority, i);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelTask(int groupId) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            this.localEngine.cancelTask(groupId);
            return;
        }
        try {
            // Bound: the remote clearTaskData runs. Unbound: the local cancelTask runs.
            downloadAidlService.clearTaskData(groupId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getTaskTotalBytes(int groupId) {
        DownloadAidlService downloadAidlService = this.remoteService;
        if (downloadAidlService == null) {
            return 0;
        }
        try {
            // 0 is returned both when unbound and on failure, as well as for a true size of 0.
            return downloadAidlService.getTaskTotalBytes(groupId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
