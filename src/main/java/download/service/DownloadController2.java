/*
 * Declares the control surface of the download engine, where every per-task call is addressed by
 * an int downloadId. The methods cover task lookup by id, url and path, title, name or file name.
 * They also cover lifecycle control (start, restart, resume, pause, cancel, force stop), chunk
 * bookkeeping, per-task callbacks and notifications, and service-wide switches. No behaviour is
 * defined here.
 */
package download.service;

import download.aidl.DownloadListener2;
import android.app.Notification;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import download.aidl.EventMarker;
import download.aidl.FileMarker;
import download.aidl.PlainMarker;
import download.aidl.ProcessCallback;
import app.download.state2.ExecutorType;
import app.download.task.DownloadTask;

import java.util.List;

/**
 * 下载引擎控制接口。
 */
public interface DownloadController2 {
    boolean isInitialized();

    int getTaskStatus(int downloadId);

    long getTaskTotalBytes(int downloadId);

    boolean isStoreReady();

    /**
     * Takes the same url and path as findTaskByUrlAndPath but yields only the id, not the whole
     * DownloadInfo.
     */
    int getTaskIdByUrl(String url, String path);

    DownloadInfo findTaskByUrlAndPath(String url, String path);

    DownloadInfo getTaskInfo(int downloadId);

    FileMarker getTaskConfig(int downloadId);

    /**
     * Has the same parameters as restartTask; startTaskFull adds isSecondary to this set.
     */
    void startTaskWithConfig(int downloadId, int retryPolicy, DownloadListener2 listener, ExecutorType execPolicy, boolean forceRestart);

    void resumeTask(int downloadId);

    void restartTask(int downloadId, int retryPolicy, DownloadListener2 listener, ExecutorType execPolicy, boolean forceRestart);

    void updateChunk(DownloadChunk chunk);

    void addListener(DownloadTask listener);

    void pauseAll();

    void cancelTask(int downloadId);

    /**
     * setChunks and replaceChunks each take a whole chunk list for one task, while updateChunk
     * takes a single chunk that carries its own ids.
     */
    void setChunks(int downloadId, List<DownloadChunk> chunks);

    List<DownloadChunk> getChunks(int downloadId);

    void removeTaskData(int downloadId);

    boolean hasChunks(int downloadId);

    void updateTaskInfo(DownloadInfo info);

    void pauseTask(int downloadId);

    void removeListener(DownloadTask listener);

    boolean isTaskRunning(int downloadId);

    void pauseTasksByUrls(List<String> urls);

    boolean isTaskDeleted(int downloadId);

    /**
     * updateChunkProgress takes only a chunk index and a byte count. updateChunkDownloadedBytes also
     * carries a status for that chunk.
     */
    void updateChunkProgress(int downloadId, int chunkIndex, long downloadedBytes);

    void updateChunkRange(int downloadId, int chunkIndex, int oldData, int newData);

    /**
     * These lookups return lists, so several tasks can match one url, title, path or name.
     */
    List<DownloadInfo> getTasksByUrl(String url);

    List<DownloadInfo> getTasksByTitle(String title);

    List<DownloadInfo> getTasksByPath(String path);

    List<DownloadInfo> getTasksByName(String name);

    List<DownloadInfo> getTasksByFileName(String name);

    /**
     * These two take a DownloadInfo instead of an id.
     */
    boolean isTaskExists(DownloadInfo info);

    boolean isTaskDownloaded(DownloadInfo info);

    boolean isPaused();

    boolean isServiceIdle();

    boolean canStartTask(int downloadId);

    void clearTasks();

    List<DownloadInfo> getAllTasks();

    void recoverTasks();

    /**
     * Getter that pairs with setTaskCallback for the same EventMarker.
     */
    EventMarker getTaskCallback(int downloadId);

    void setTaskCallback(int downloadId, EventMarker config);

    int getNotificationId(int downloadId);

    boolean isNotificationShown(int downloadId);

    PlainMarker getTaskRequest(int downloadId);

    void updateNotification(int downloadId, Notification notification);

    void cancelNotification(int downloadId);

    void forceStopTask(int downloadId);

    void setTaskPriority(int downloadId, int priority);

    /**
     * Passes the byte count together with a notification status code.
     */
    void updateTaskProgress(int downloadId, long downloadedBytes, int notifyStatus);

    void stopForeground(boolean flag, boolean removeNotification);

    void setGlobalConfig(ProcessCallback config);

    void setTaskWifiRequired(int downloadId, boolean required);

    void setTaskForeground(int downloadId, boolean isForeground);

    /**
     * Cancels the task: deleteFile also removes its files, cancelMonitor also drops its monitor.
     */
    void cancelDownload(int downloadId, boolean deleteFile, boolean cancelMonitor);

    void startTaskFull(int downloadId, int retryPolicy, DownloadListener2 listener, ExecutorType execPolicy, boolean forceRestart, boolean isSecondary);

    void updateChunkDownloadedBytes(int downloadId, int chunkIndex, int status, long downloadedBytes);

    void replaceChunks(int downloadId, List<DownloadChunk> chunks);

    /**
     * Counterpart of pauseTasksByUrls and takes the same list of urls.
     */
    void resumeTasksByUrls(List<String> urls);
}
