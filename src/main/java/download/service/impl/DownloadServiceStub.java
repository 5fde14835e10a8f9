/*
 * Serves the DownloadAidlService binder interface inside the download service by forwarding each
 * call to one ProcessDownloadManager per stub. Nearly every method copies that controller to a
 * local, returns null, false or 0 when it is missing, and otherwise passes its arguments on. The
 * target controller method often has a different name, and the comments below name it. AIDL
 * listeners and callbacks are wrapped by IpcBridge or Remote* wrappers before the controller sees
 * them, and controller results going back out are wrapped into AIDL types. setWifiRequired and
 * getTaskGroup use DownloadStateManager's cache instead of the controller. registerTaskCallback
 * rebuilds a local DownloadTask from the remote task's getters.
 */
package download.service.impl;

import android.app.Notification;
import android.os.Handler;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import app.download.ipc.CodecUtils;
import app.download.ipc.IpcBridge;
import app.download.ipc.RemoteBodyWrapper;
import app.download.ipc.RemoteCountWrapper;
import app.download.ipc.RemoteEventWrapper;
import app.download.ipc.RemoteFilterWrapper;
import app.download.ipc.RemoteInfoStub;
import app.download.ipc.RemoteNumberWrapper;
import app.download.ipc.RemoteRangeWrapper;
import app.download.ipc.RemoteSpeedWrapper;
import app.download.ipc.RemoteStatusChecker;
import app.download.ipc.RemoteStatusHolder;
import app.download.ipc.RemoteTaskWrapper;
import app.download.ipc.ServiceDownloadInfoStub;
import app.download.ipc.ServiceUriStub;
import app.download.state2.ExecutorType;
import app.download.task.DownloadAidlTask;
import app.download.task.DownloadTask;
import download.aidl.ChunkCountCalculator;
import download.aidl.CompleteHandlerAidl;
import download.aidl.DownloadErrorCallback;
import download.aidl.DownloadMonitorAidl;
import download.aidl.DownloadNotificationListener;
import download.aidl.IRetryDelayCalculator;
import download.aidl.FileMarker;
import download.aidl.FileProviderCallback;
import download.aidl.IDownloadInterceptor;
import download.aidl.IDownloadListener;
import download.aidl.ListenerAidl;
import download.aidl.NotificationClickCallback;
import download.aidl.PlainMarker;
import download.aidl.ProcessCallbackAidl;
import download.aidl.RangeAidl;
import download.service.DownloadAidlService;
import download.service.DownloadController2;
import download.service.DownloadStateManager;

import java.util.List;

public class DownloadServiceStub extends DownloadAidlService.Stub {
    /**
     * DownloadServiceConnection.onBind constructs a new stub on each call, so each stub it returns
     * brings its own controller.
     */
    public final DownloadController2 service = new ProcessDownloadManager(true);

    @Override
    public void updateChunkProgress(int taskId, int chunkId, long progress) throws RemoteException {
        // Progress for one chunk goes straight to the controller's updateChunkProgress.
        DownloadController2 service = this.service;
        if (service == null) return;
        service.updateChunkProgress(taskId, chunkId, progress);
    }

    @Override
    public boolean saveDownloadInfo(DownloadInfo info) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return false;
        // The boolean returned is the controller's isTaskExists answer for the given info.
        return service.isTaskExists(info);
    }

    @Override
    public DownloadInfo getDownloadInfo(int taskId) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return null;
        // Returns the controller's info for the id, or null when no controller is present.
        return service.getTaskInfo(taskId);
    }

    @Override
    public void cancelAll() throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // Handled by the controller's clearTasks.
        service.clearTasks();
    }

    @Override
    public boolean isAnyTaskRunning() throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return false;
        // The answer comes from the controller's isStoreReady.
        return service.isStoreReady();
    }

    @Override
    public void saveChunks(int taskId, List<DownloadChunk> chunks) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // The whole chunk list is handed to the controller's setChunks for the task.
        service.setChunks(taskId, chunks);
    }

    @Override
    public void updateChunkRange(int taskId, int chunkId, int start, int end) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // The chunk's start and end are passed unchanged to the controller's updateChunkRange.
        service.updateChunkRange(taskId, chunkId, start, end);
    }

    @Override
    public List<DownloadInfo> findDownloadInfosByPath(String path) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return null;
        // The path argument is searched with the controller's getTasksByUrl.
        return service.getTasksByUrl(path);
    }

    @Override
    public void saveChunk(DownloadChunk chunk) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // A single chunk goes to the controller's updateChunk.
        service.updateChunk(chunk);
    }

    @Override
    public List<DownloadInfo> findDownloadInfosByDomain(String domain) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return null;
        // The domain argument is searched with the controller's getTasksByName.
        return service.getTasksByName(domain);
    }

    @Override
    public boolean isTaskFinished(int taskId) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return false;
        // The answer is the controller's hasChunks result for the id.
        return service.hasChunks(taskId);
    }

    @Override
    public List<DownloadInfo> getAllDownloadInfo() throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return null;
        // Returns every task the controller lists, or null without a controller.
        return service.getAllTasks();
    }

    @Override
    public boolean isTaskFinished2(int taskId) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return false;
        // The answer is the controller's isTaskDeleted result.
        return service.isTaskDeleted(taskId);
    }

    @Override
    public List<DownloadChunk> getChunks(int taskId) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return null;
        // Returns the controller's chunk list for the task, or null without a controller.
        return service.getChunks(taskId);
    }

    @Override
    public List<DownloadInfo> findDownloadInfosByUrl(String url) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return null;
        // The url argument is searched with the controller's getTasksByPath.
        return service.getTasksByPath(url);
    }

    @Override
    public List<DownloadInfo> findDownloadInfosByName(String name) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return null;
        // The name argument is searched with the controller's getTasksByTitle.
        return service.getTasksByTitle(name);
    }

    @Override
    public void updateChunkDownloaded(int taskId, int chunkId, int index, long bytes) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // The index and byte count pass unchanged to the controller's updateChunkDownloadedBytes.
        service.updateChunkDownloadedBytes(taskId, chunkId, index, bytes);
    }

    @Override
    public void updateChunks(int taskId, List<DownloadChunk> chunks) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // Unlike saveChunks, this goes to the controller's replaceChunks.
        service.replaceChunks(taskId, chunks);
    }

    @Override
    public void deleteTask(int taskId) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // Handled by the controller's removeTaskData.
        service.removeTaskData(taskId);
    }

    @Override
    public void resumeTask(int taskId) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // Calls the controller's pauseTask. DownloadServiceConnection.stopTask reaches the
        // controller through this method.
        service.pauseTask(taskId);
    }

    @Override
    public int getTaskStatus(int taskId) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return 0;
        // 0 is the result when no controller is present.
        return service.getTaskStatus(taskId);
    }

    @Override
    public void setWifiRequired(int taskId, boolean required) throws RemoteException {
        // Needs no controller. The flag is written into DownloadStateManager's cache, which
        // getTaskGroup reads back.
        DownloadStateManager.getInstance().putCachedStatus(taskId, required);
    }

    @Override
    public boolean insertDownloadInfo(DownloadInfo info) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return false;
        // The boolean returned is the controller's isTaskDownloaded answer.
        return service.isTaskDownloaded(info);
    }

    @Override
    public DownloadNotificationListener getDownloadCallback(int taskId) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return null;
        // wrapAidlCallback turns the controller's local callback into the AIDL type sent back to
        // the caller. setDownloadCallback does the opposite wrapping.
        return IpcBridge.wrapAidlCallback(
                service.getTaskCallback(taskId)
        );
    }

    @Override
    public boolean isTaskDownloading(int taskId) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return false;
        // The answer is the controller's isTaskRunning result.
        return service.isTaskRunning(taskId);
    }

    @Override
    public void startTask(int taskId) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // Calls the controller's resumeTask.
        service.resumeTask(taskId);
    }

    @Override
    public List<DownloadInfo> findDownloadInfosByTag(String tag) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return null;
        // The tag argument is searched with the controller's getTasksByFileName.
        return service.getTasksByFileName(tag);
    }

    @Override
    public void setTaskRetryable(int taskId, boolean foreground) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // The flag is passed as the foreground flag of the controller's setTaskForeground.
        service.setTaskForeground(taskId, foreground);
    }

    @Override
    public void pauseTasks(List<String> urls) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // The url list goes to the controller's pauseTasksByUrls.
        service.pauseTasksByUrls(urls);
    }

    @Override
    public void clearTaskData(int taskId) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // Handled by the controller's cancelTask.
        service.cancelTask(taskId);
    }

    @Override
    public long getTaskTotalBytes(int taskId) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return 0L;
        // 0 is returned when no controller is present.
        return service.getTaskTotalBytes(taskId);
    }

    @Override
    public void stopTask(int taskId) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // Handled by the controller's forceStopTask.
        service.forceStopTask(taskId);
    }

    @Override
    public void updateTaskProgress(int taskId, long total, int percent) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // Total and percent pass unchanged to the controller's updateTaskProgress.
        service.updateTaskProgress(taskId, total, percent);
    }

    @Override
    public void pauseAll() throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // Handled by the controller's recoverTasks.
        service.recoverTasks();
    }

    @Override
    public boolean isServiceIdle() throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return false;
        // The answer is the controller's isInitialized result.
        return service.isInitialized();
    }

    @Override
    public boolean isTaskPaused(int taskId) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return false;
        // The answer is the controller's canStartTask result.
        return service.canStartTask(taskId);
    }

    @Override
    public void registerListener(int taskId, int type, IDownloadListener listener, int executor, boolean subProcess) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // The listener is wrapped by IpcBridge, and the executor int becomes an ExecutorType
        // through CodecUtils. Both then go to the controller's restartTask.
        service.restartTask(taskId, type, IpcBridge.wrapListener(listener), CodecUtils.toExecutorType(executor), subProcess);
    }

    @Override
    public void setDownloadCallback(int taskId, DownloadNotificationListener callback) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // wrapTaskCallback converts the AIDL callback into the controller's local callback type.
        service.setTaskCallback(taskId, IpcBridge.wrapTaskCallback(callback));
    }

    @Override
    public void registerListenerAsync(int taskId, int type, IDownloadListener listener, int executor, boolean subProcess) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // Arguments are converted as in registerListener but go to the controller's
        // startTaskWithConfig.
        service.startTaskWithConfig(taskId, type, IpcBridge.wrapListener(listener), CodecUtils.toExecutorType(executor), subProcess);
    }

    @Override
    public void setForegroundMode(boolean foreground) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // Calls the controller's stopForeground with true as its first argument and the caller's
        // flag as its second.
        service.stopForeground(true, foreground);
    }

    @Override
    public void removeTask(int taskId) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // Handled by the controller's cancelNotification.
        service.cancelNotification(taskId);
    }

    @Override
    public void registerProcessCallback(ProcessCallbackAidl callback) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        Handler handler = IpcBridge.mainHandler;
        // A null callback clears the controller's global config. Otherwise a RemoteCountWrapper
        // around it is installed.
        service.setGlobalConfig(callback == null ? null : new RemoteCountWrapper(callback));
    }

    @Override
    public void registerTaskCallback(DownloadAidlTask task) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        Handler handler = IpcBridge.mainHandler;
        DownloadTask bridge = null;
        // With a null task the try is skipped, bridge stays null, and null reaches the controller
        // below.
        if (task != null) try {
            // Each getter is a binder call. A RemoteException from any of them abandons the
            // half-built task, because bridge is assigned only at the end.
            DownloadInfo info = task.getDownloadInfo();
            DownloadTask newBridge = new DownloadTask();
            newBridge.downloadInfo = info;
            ChunkCountCalculator calculator = task.getChunkCalculator();
            // Each optional remote object is wrapped only when present, and a missing one leaves
            // the field null.
            newBridge.chunkWatcher = calculator == null ? null
                    : new RemoteNumberWrapper(calculator);
            newBridge.downloadCallback = IpcBridge.wrapTaskCallback(task.getDownloadCallback());
            IDownloadInterceptor interceptor = task.getChecker();
            newBridge.listener = interceptor == null ? null
                    : new RemoteStatusChecker(interceptor);
            DownloadErrorCallback errorCallback = task.getErrorCallback();
            newBridge.networkClient = errorCallback == null ? null
                    : new RemoteEventWrapper(errorCallback);
            DownloadMonitorAidl monitor = task.getConfig();
            newBridge.errorCallback = monitor == null ? null
                    : new RemoteInfoStub(monitor);
            ListenerAidl filter = task.getScheduler();
            newBridge.scheduler = filter == null ? null
                    : new RemoteFilterWrapper(filter);
            RangeAidl range = task.getRangeCallback();
            newBridge.downloadHandler = range == null ? null
                    : new RemoteRangeWrapper(range);
            FileProviderCallback callbackAidl = task.getSpeedCalculator();
            newBridge.speedCalculator = callbackAidl == null ? null
                    : new RemoteBodyWrapper(callbackAidl);
            NotificationClickCallback clickCallback = task.getStatusHolder();
            newBridge.statusHolder = clickCallback == null ? null
                    : new RemoteStatusHolder(clickCallback);
            IRetryDelayCalculator limiter = task.getThreadPool();
            newBridge.threadPool = limiter == null ? null
                    : new RemoteSpeedWrapper(limiter);
            ExecutorType mainType = ExecutorType.MAIN;
            // Slots 0, 1 and 2 hold the main, sub and notification listeners. Each is keyed by the
            // hashCode of its AIDL proxy.
            IDownloadListener mainListener = task.getListener(0);
            if (mainListener != null) {
                newBridge.addMainListener(mainListener.hashCode(), IpcBridge.wrapListener(mainListener));
            }
            ExecutorType subType = ExecutorType.SUB;
            IDownloadListener subListener = task.getListener(1);
            if (subListener != null) {
                newBridge.addSubListener(subListener.hashCode(), IpcBridge.wrapListener(subListener));
            }
            ExecutorType notificationExecutor = ExecutorType.NOTIFICATION;
            IDownloadListener notificationListener = task.getListener(2);
            if (notificationListener != null) {
                newBridge.addNotificationListener(notificationListener.hashCode(), IpcBridge.wrapListener(notificationListener));
            }
            // dispatchListeners runs once per executor type, in the order main, sub, notification,
            // after the first listener of each slot was added.
            IpcBridge.dispatchListeners(newBridge, task, mainType);
            IpcBridge.dispatchListeners(newBridge, task, subType);
            IpcBridge.dispatchListeners(newBridge, task, notificationExecutor);
            // The count and each handler are fetched remotely, one binder call per index. A
            // failure at any index abandons the whole rebuild.
            for (int i = 0; i < task.getInterceptorCount(); i++) {
                CompleteHandlerAidl completeHandler = task.getCompleteHandler(i);
                if (completeHandler != null) {
                    RemoteTaskWrapper wrapper = new RemoteTaskWrapper(completeHandler);
                    // contains relies on RemoteTaskWrapper's equality, so a fresh wrapper is
                    // skipped only when it compares equal to one already in the list.
                    synchronized (newBridge.interceptors) {
                        if (!newBridge.interceptors.contains(wrapper)) {
                            newBridge.interceptors.add(wrapper);
                        }
                    }
                }
            }
            bridge = newBridge;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The rebuilt task, or null after a null task or a failed rebuild, is handed to the
        // controller's removeListener.
        service.removeListener(bridge);
    }

    @Override
    public void registerListenerWithOptions(int taskId, int type, IDownloadListener listener, int executor, boolean subProcess, boolean priority) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // Arguments are converted as in registerListener, and the extra priority flag is passed to
        // the controller's startTaskFull.
        service.startTaskFull(taskId, type, IpcBridge.wrapListener(listener), CodecUtils.toExecutorType(executor), subProcess, priority);
    }

    @Override
    public boolean isTaskActive(int taskId) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return false;
        // The answer is the controller's isNotificationShown result.
        return service.isNotificationShown(taskId);
    }

    @Override
    public int getTaskGroup(int taskId) throws RemoteException {
        // Reads the DownloadStateManager cache that setWifiRequired writes. No controller is
        // involved.
        return DownloadStateManager.getInstance().getCachedStatus(taskId);
    }

    @Override
    public NotificationClickCallback getProcessCallback(int taskId) throws RemoteException {
        DownloadController2 service = this.service;
        ServiceDownloadInfoStub stub = null;
        if (service == null) return null;
        FileMarker config = service.getTaskConfig(taskId);
        Handler handler = IpcBridge.mainHandler;
        // A FileMarker config is wrapped in ServiceDownloadInfoStub for the caller. A null config
        // is returned as null.
        return config != null ? new ServiceDownloadInfoStub(config) : stub;
    }

    @Override
    public void setTaskOptions(int taskId, boolean showNotification, boolean visual) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // Both flags go to the controller's cancelDownload in the same order.
        service.cancelDownload(taskId, showNotification, visual);
    }

    @Override
    public FileProviderCallback getChunkCallback(int taskId) throws RemoteException {
        DownloadController2 service = this.service;
        ServiceUriStub stub = null;
        if (service == null) return null;
        PlainMarker request = service.getTaskRequest(taskId);
        Handler handler = IpcBridge.mainHandler;
        // A PlainMarker request is wrapped in ServiceUriStub, and a null request is returned as
        // null.
        return request != null ? new ServiceUriStub(request) : stub;
    }

    @Override
    public void showNotification(int taskId, Notification notification) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // The notification is passed on to the controller's updateNotification.
        service.updateNotification(taskId, notification);
    }

    @Override
    public void updateTaskSize(int taskId, int size) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // The size argument is passed to the controller's setTaskPriority.
        service.setTaskPriority(taskId, size);
    }

    @Override
    public void cancelTasks(List<String> urls) throws RemoteException {
        DownloadController2 service = this.service;
        if (service == null) return;
        // The url list goes to the controller's resumeTasksByUrls.
        service.resumeTasksByUrls(urls);
    }

}
