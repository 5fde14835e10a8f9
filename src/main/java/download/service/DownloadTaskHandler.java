/*
 * Carries one download task through its states: runner events such as file info, progress, pause,
 * failure and completion update the task's DownloadInfo, call into the store by task id, and
 * dispatch a status code. Status changes flow through updateStatus into dispatchStatus, which
 * stores the code and fans it out to sub listeners and then to the Handler or the task manager;
 * startDownloadAsync and enqueueAsyncHandle set the status without it. onFileInfoReceived sets
 * chunkSize and progressIntervalMs, which pace onProgress, so it needs to come before progress
 * reports. verifyAndSaveFile checks sizes and moves the temp file to the target under a per-id
 * saving guard kept in CodecUtils, then runs applyInterceptors and dispatches -3, or hands the
 * failure to handleError.
 */
package download.service;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import app.download.ipc.CodecUtils;
import app.download.state2.AsyncHandleStatus;
import app.download.state2.ByteInvalidRetryStatus;
import app.download.state2.DelayRetryStatus;
import app.download.state2.DownloadGlobals;
import app.download.state2.ExecutorType;
import app.download.task.DownloadTask;
import app.hybrid.monitor.util.CommonUtils;
import app.util.device.AppUtils;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.DownloadPauseReserveWifiException;
import com.ss.android.socialbase.downloader.exception.DownloadRetryNeedlessException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import download.aidl.CompleteHandler;
import download.aidl.DownloadListener2;
import download.aidl.ErrorCallback;
import download.aidl.IDownloadCallback;
import download.aidl.JsonBackedConfig;
import download.file.DownloadFileHandle;
import download.file.UriFileUtils;
import download.service.impl.DownloadTaskManager;
import download.service.impl.NetworkMonitor;
import download.setting.DownloadSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadTaskHandler {
    public static final String  TAG = "k";
    public         DownloadTask  taskContext;
    public         DownloadInfo  downloadInfo;
    /**
     * Bytes of progress to gather before a status 4 goes out; it stays 0 until onFileInfoReceived
     * sets it, and onProgress then uses 1 MiB instead.
     */
    public         long          chunkSize;
    /**
     * Minimum milliseconds between status 4 dispatches; at least 1000 once onFileInfoReceived
     * runs, and onProgress treats 0 as 1000.
     */
    public         int           progressIntervalMs;
    /**
     * Copied from the task's errorCallback by loadTaskContext; verifyAndSaveFile passes it to
     * reportDownloadEvent when a target file can't be deleted.
     */
    public         JsonBackedConfig       fileDeleter;
    /**
     * Default store from DownloadManager; the handlers below call into it with the task id.
     */
    public final DownloadStore store;
    public final Handler       handler;

    /**
     * Bytes reported since the last status 4 dispatch; onProgress adds to it and resets it, and
     * onFailed clears it.
     */
    public final AtomicLong pendingBytes = new AtomicLong();
    /**
     * Listener arrays re-read from the task on each dispatch; main and notification listeners
     * decide whether a status goes through the Handler, while sub listeners receive each
     * dispatched status directly.
     */
    public SparseArray<DownloadListener2> mainListeners;
    public SparseArray<DownloadListener2> notificationListeners;
    public SparseArray<DownloadListener2> subListeners;
    public         boolean isCancelled           = false;
    /**
     * Set true once onFileInfoReceived has finished its pacing setup.
     */
    public         boolean fileReady;
    /**
     * Read once per task id from the fix_start_with_file_exist_update_error setting, and false
     * when the task has no info; it picks the call order in finishDownload and renameAndFinish.
     */
    public final  boolean fixStartWithFileExistError;
    public volatile long  lastBytes;

    /**
     * Loads info and listeners from the task before the handler and store are assigned; a task
     * with null downloadInfo gets the flag false.
     */
    public DownloadTaskHandler(DownloadTask task, Handler handler) {
        this.taskContext = task;
        loadTaskContext();
        this.handler = handler;
        store        = DownloadManager.getDefaultDbService();
        DownloadInfo info = task.downloadInfo;
        if (info != null) {
            fixStartWithFileExistError = DownloadSetting.getByTaskId(info.getId()).getBoolean("fix_start_with_file_exist_update_error", false);
        } else {
            fixStartWithFileExistError = false;
        }
    }

    /**
     * With a null task every field keeps its old value; dispatchStatus calls this so the arrays
     * and info match the task at each dispatch.
     */
    public final void loadTaskContext() {
        DownloadTask task = this.taskContext;
        if (task != null) {
            this.downloadInfo        = task.downloadInfo;
            this.mainListeners         = task.getListenerArray(ExecutorType.MAIN);
            this.notificationListeners = taskContext.getListenerArray(ExecutorType.NOTIFICATION);
            this.subListeners          = taskContext.getListenerArray(ExecutorType.SUB);
            ErrorCallback networkClient = task.networkClient;
            this.fileDeleter = task.errorCallback;
        }
    }

    /**
     * Does nothing when isRestartable() is true; otherwise status 1 is stored first, and it stays
     * 1 with no work queued if there is no CPU pool.
     */
    public void startDownloadAsync() {
        if (downloadInfo.isRestartable()) {
            return;
        }
        downloadInfo.setStatus(1);
        Executor executor = DownloadManager.getCpuThreadPool();
        if (executor != null) {
            executor.execute(new SchedulerFlushTask(this));
        }
    }

    /**
     * Always dispatches with notify true, so the Handler path is open whenever listeners call for
     * it.
     */
    public void updateStatus(int status, BaseException baseException) {
        dispatchStatus(status, baseException, true);
    }

    /**
     * Codes 6 and -6 are stored as 2 and -3, while sub listeners and the Handler still receive 6
     * or -6; for any status but -4, either a Handler message or the task manager is told after the
     * sub listeners.
     */
    public final void dispatchStatus(int status, BaseException baseException, boolean notify) {
        // Status before this call; used to drop late progress and to settle the retry and async
        // states below.
        int lastStatus = downloadInfo.getStatus();
        // A status 4 arriving after -3 is dropped with no store change or dispatch, so a late
        // progress report can't replace it.
        if (lastStatus == -3 && status == 4) {
            downloadInfo.getId();
            return;
        }
        loadTaskContext();
        // Status 4 skips the timing and handleDownloadError steps below.
        if (status != 4) {
            if (status == -3 || status == -1 || status == -4 || status == -2 || status == 5 || status == 7 || status == 8) {
                downloadInfo.updateSpeedTimer(false);
                // Example: runStartUptime 5,000 and uptime 65,000 store a downloadTime of 60,000;
                // a zero runStartUptime leaves it untouched, and a non-positive elapsed only
                // resets a negative value to 0.
                if ((status == -3 || status == -1 || status == -4) && downloadInfo.runStartUptime != 0) {
                    long elapsed = SystemClock.uptimeMillis() - downloadInfo.runStartUptime;
                    if (downloadInfo.downloadTime < 0) {
                        downloadInfo.downloadTime = 0;
                    }
                    if (elapsed > 0) {
                        // 下载使用时间
                        downloadInfo.downloadTime = elapsed;
                    }
                }
            }
            if (!downloadInfo.addListenerToSameTask) {
                AppUtils.handleDownloadError(taskContext, baseException, status);
            }
        }
        if (status == 6) {
            downloadInfo.setStatus(2);
        } else if (status == -6) {
            downloadInfo.setStatus(-3);
        } else {
            downloadInfo.setStatus(status);
        }
        // These three updates fire only when the status before this call was -3 or -1 and the
        // state is still DOWNLOADING; any other state is left as is.
        if (!(lastStatus != -3 && lastStatus != -1 || downloadInfo.retryDelayStatus != DelayRetryStatus.DELAY_RETRY_DOWNLOADING || downloadInfo.retryDelayStatus == DelayRetryStatus.DELAY_RETRY_DOWNLOADED)) { // 把下载中的延迟重试更新为已重试
            downloadInfo.retryDelayStatus = DelayRetryStatus.DELAY_RETRY_DOWNLOADED;
        }
        if (!(lastStatus != -3 && lastStatus != -1 || downloadInfo.asyncHandleStatus != AsyncHandleStatus.ASYNC_HANDLE_DOWNLOADING || downloadInfo.asyncHandleStatus == AsyncHandleStatus.ASYNC_HANDLE_DOWNLOADED)) { // 把下载中的异步处理更新为处理后的
            downloadInfo.asyncHandleStatus = AsyncHandleStatus.ASYNC_HANDLE_DOWNLOADED;
        }
        if (!(lastStatus != -3 && lastStatus != -1 || downloadInfo.byteInvalidRetryStatus != ByteInvalidRetryStatus.BYTE_INVALID_RETRY_STATUS_DOWNLOADING || downloadInfo.byteInvalidRetryStatus == ByteInvalidRetryStatus.BYTE_INVALID_RETRY_STATUS_DOWNLOADED)) { // 把下载中的字节错误重试状态更新为已重试
            downloadInfo.byteInvalidRetryStatus = ByteInvalidRetryStatus.BYTE_INVALID_RETRY_STATUS_DOWNLOADED;
        }
        AppUtils.dispatchDownloadEvent(status, subListeners, true, downloadInfo, baseException, ExecutorType.SUB, taskContext);
        // For -4 only sub listeners hear of the change.
        if (status != -4) {
            if (notify && handler != null) {
                // The handler path needs main listeners, or notification listeners plus
                // isNeedsRedownload() or isAutoInstallWithoutNotify(); the message carries status,
                // id and state.
                if ((mainListeners != null && mainListeners.size() > 0) ||
                        (notificationListeners != null && notificationListeners.size() > 0 &&
                                (downloadInfo.isNeedsRedownload() || downloadInfo.isAutoInstallWithoutNotify()))) {
                    // The Handler path returns here, so the task manager is not told about this
                    // status.
                    handler.obtainMessage(status, downloadInfo.getId(), taskContext.state, baseException).sendToTarget();
                    return;
                }
            }
            // Reached when notify is false, there is no Handler, or no listener qualifies; a null
            // task manager means no further report.
            DownloadTaskManager taskManager = DownloadManager.getDefaultStore();
            if (taskManager != null) {
                taskManager.handleStatusChange(downloadInfo.getId(), taskContext.state, status);
            }
        }
    }


    /**
     * Stores -7 before the store call and dispatches it after; a SQLiteException from the store is
     * printed and does not stop the dispatch.
     */
    public void onDelete() {
        downloadInfo.setStatus(-7);
        try {
            store.queryInfoByFlag(downloadInfo.getId());
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        updateStatus(-7, null);
    }

    /**
     * isNeedDelay picks 7 over 5; clearing pendingBytes makes the next progress count start from
     * zero.
     */
    public void onFailed(final BaseException e, boolean isNeedDelay) {
        DownloadInfo downloadInfo = this.downloadInfo;
        downloadInfo.writingData = false;
        pendingBytes.set(0L);
        store.queryInfoByGroup(downloadInfo.getId());
        updateStatus(isNeedDelay ? 7 : 5, e);
    }

    /**
     * Stores -2 and the current byte count, printing any SQLiteException, then dispatches -2,
     * which stops the speed timer but records no downloadTime.
     */
    public void onReserveWifiPause() {
        downloadInfo.setStatus(-2);
        try {
            store.queryInfoAt(downloadInfo.getId(), downloadInfo.getCurBytes());
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        updateStatus(-2, null);
    }

    /**
     * -4 stops the speed timer, records downloadTime and reaches only sub listeners.
     */
    public void pause() {
        updateStatus(-4, null);
    }

    /** Uptime (ms) of the last progress (status 4) dispatch. */
    public volatile long lastProgressTime;

    /**
     * The runner wrote bytes more: status 4 goes out once chunkSize bytes gathered since the last
     * one (1 MiB before the file info set chunkSize) or progressIntervalMs passed.
     */
    public void onProgress(long bytes) {
        // Example with chunkSize 100,000: reports of 40,000, 40,000 and 30,000 leave 40,000 and
        // 80,000 pending, then 110,000 crosses the threshold, dispatches 4 and resets to 0, unless
        // the interval ran out first.
        long pending = pendingBytes.addAndGet(bytes);
        long now = SystemClock.uptimeMillis();
        long threshold = chunkSize > 0 ? chunkSize : 1048576L;
        int interval = progressIntervalMs > 0 ? progressIntervalMs : 1000;
        // lastProgressTime starts at 0, so the first call dispatches once uptime has reached the
        // interval.
        if (pending >= threshold || now - lastProgressTime >= interval) {
            pendingBytes.set(0L);
            lastProgressTime = now;
            updateStatus(4, null);
        }
    }

    /**
     * When isRestartable() is true, only waiting retry and async states move to DOWNLOADING and
     * nothing is dispatched.
     */
    public void resumeDownload() {
        if (this.downloadInfo.isRestartable()) {
            DownloadInfo info = downloadInfo;
            int status = info.getStatus();
            if (status == 7 || info.retryDelayStatus == DelayRetryStatus.DELAY_RETRY_WAITING) { //等待重试的恢复
                info.retryDelayStatus = DelayRetryStatus.DELAY_RETRY_DOWNLOADING;
            }
            if (status == 8 || info.asyncHandleStatus == AsyncHandleStatus.ASYNC_HANDLE_WAITING || info.asyncHandleStatus == AsyncHandleStatus.ASYNC_HANDLE_RESTART) { //等待异步处理的恢复
                info.asyncHandleStatus = AsyncHandleStatus.ASYNC_HANDLE_DOWNLOADING;
            }
            if (info.byteInvalidRetryStatus == ByteInvalidRetryStatus.BYTE_INVALID_RETRY_STATUS_RESTART) {
                info.byteInvalidRetryStatus = ByteInvalidRetryStatus.BYTE_INVALID_RETRY_STATUS_DOWNLOADING;
            }
            return;
        }
        // Otherwise the store is called and 2 is dispatched; an auto-resumed task first dispatches
        // 6, stored as 2 but received as 6, so listeners hear two events.
        store.queryInfoByGroupId(downloadInfo.getId());
        if (downloadInfo.isAutoResumed()) {
            dispatchStatus(6, null, true);
        }
        dispatchStatus(2, null, true);
    }

    /**
     * Interceptors run first; if one throws, the finishing flag, status -3 and the store calls are
     * all skipped. The two branches differ only in an extra insertInfo after deleteChunk when the
     * flag is set.
     */
    public void finishDownload() throws BaseException {
        if (this.fixStartWithFileExistError) {
            applyInterceptors();
            downloadInfo.finishing = true;
            updateStatus(-3, null);
            store.queryInfoByOffset(downloadInfo.getId(),downloadInfo.totalBytes);
            store.deleteChunk(downloadInfo.getId());
            store.insertInfo(downloadInfo);
            store.clearChunks(downloadInfo.getId());
        } else {
            applyInterceptors();
            downloadInfo.finishing = true;
            updateStatus(-3, null);
            store.queryInfoByOffset(downloadInfo.getId(),downloadInfo.totalBytes);
            store.deleteChunk(downloadInfo.getId());
            store.clearChunks(downloadInfo.getId());
        }
    }
    /**
     * With the flag set, names are applied and interceptors run before -3 and insertInfo;
     * otherwise insertInfo is called before the new names are applied, and interceptors run after
     * finishing is set.
     */
    public void renameAndFinish(String savePath, String fileName) throws BaseException {
        DownloadInfo downloadInfo = this.downloadInfo;
        String oldName = downloadInfo.name;
        if (this.fixStartWithFileExistError) {
            UriFileUtils.applyFileNames(downloadInfo, savePath, fileName);
            applyInterceptors();
            this.downloadInfo.finishing = true;
            updateStatus(-3, null);
            store.insertInfo(this.downloadInfo);
        } else {
            store.insertInfo(downloadInfo);
            UriFileUtils.applyFileNames(this.downloadInfo, savePath, fileName);
            this.downloadInfo.finishing = true;
            applyInterceptors();
            updateStatus(-3, null);
        }
    }

    /**
     * Must come before progress reports for chunkSize and progressIntervalMs to apply; until then
     * onProgress falls back to its defaults.
     */
    public void onFileInfoReceived(long totalBytes, String eTag, String name) {
        this.downloadInfo.totalBytes = totalBytes;
        this.downloadInfo.eTag = eTag;
        // A name from the response only fills an empty one: a stored empty name with "a.apk"
        // becomes "a.apk", while a stored "b.apk" stays.
        if (!TextUtils.isEmpty(name) && TextUtils.isEmpty(this.downloadInfo.name)) {
            this.downloadInfo.name = name;
        }
        try {
            // Any exception from the store is printed, and status 3 still goes out.
            store.queryInfoByKeys(downloadInfo.getId(), totalBytes, eTag, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Status 3 is dispatched before chunkSize and progressIntervalMs are recomputed.
        updateStatus(3, null);
        // Example: 10,100,000 bytes with progressCallbackCount of 0 uses 100, giving 10,100,000 /
        // 101 = 100,000; totals smaller than the divisor give 0 and fall back to 1 MiB.
        chunkSize = totalBytes / ((downloadInfo.progressCallbackCount <= 0 ? 100 : downloadInfo.progressCallbackCount) + 1);
        if (chunkSize <= 0) {
            chunkSize = 1048576L;
        }
        // Example: a minProgressIntervalMs of 300 becomes 1000, while 2,500 is kept.
        progressIntervalMs = downloadInfo.minProgressIntervalMs < 1000 ? 1000 : downloadInfo.minProgressIntervalMs;
        fileReady = true;
        NetworkMonitor.getInstance().notifyChange(5, false);
    }

    /**
     * Saving requires getCurBytes() to equal totalBytes and to be above 0; otherwise it fails with
     * 1027, 1026 or 1044 and no file is touched.
     */
    public void verifyAndSaveFile() {
        this.downloadInfo.writingData = false;
        // Each size failure marks the bytes invalid and goes to handleError with a message
        // carrying byteInvalidRetryStatus.
        if (downloadInfo.getCurBytes() != downloadInfo.totalBytes) {
            downloadInfo.markBytesInvalid();
            handleError(new DownloadRetryNeedlessException(1027, CommonUtils.newBuilderWithText("current bytes is not equals to total bytes, bytes changed with process : ").append(downloadInfo.byteInvalidRetryStatus).toString()));
        } else if (downloadInfo.getCurBytes() <= 0) {
            downloadInfo.markBytesInvalid();
            handleError(new DownloadRetryNeedlessException(1026, CommonUtils.newBuilderWithText("curBytes is 0, bytes changed with process : ").append(downloadInfo.byteInvalidRetryStatus).toString()));
        } else {
            DownloadInfo info = downloadInfo;
            if (info.totalBytes <= 0) {
                info.markBytesInvalid();
                handleError(new DownloadRetryNeedlessException(1044, CommonUtils.newBuilderWithText("TotalBytes is 0, bytes changed with process : ").append(downloadInfo.byteInvalidRetryStatus).toString()));
                return;
            }
            String name = info.name;
            // When a task is set, its errorCallback replaces the field copy for the delete-failure
            // report below.
            JsonBackedConfig config = fileDeleter;
            DownloadTask task = this.taskContext;
            if (task != null) {
                config = task.errorCallback;
            }
            // Callback shared by the outcomes below: onSuccess finishes the task, onFailed routes
            // to handleError.
            IDownloadCallback callback = new IDownloadCallback() {
                @Override
                public void onSuccess() {
                    // A failure in the interceptors goes to handleError and skips the -3 dispatch
                    // and store cleanup; o00O0O and finishing are cleared before -3 is dispatched,
                    // and anything thrown after that becomes error 1008.
                    try {
                        try {
                            applyInterceptors();
                        } catch (BaseException e) {
                            handleError(e);
                            return;
                        }
                        DownloadInfo completedInfo = DownloadTaskHandler.this.downloadInfo;
                        completedInfo.o00O0O = false;
                        completedInfo.finishing = false;
                        updateStatus(-3, null);
                        store.queryInfoByOffset(downloadInfo.getId(), downloadInfo.totalBytes);
                        store.deleteChunk(downloadInfo.getId());
                        store.clearChunks(downloadInfo.getId());
                    } catch (Throwable throwable) {
                        handleError(new BaseException(1008, CodecUtils.describeException(throwable, "onCompleted")));
                    }
                }

                @Override
                public void onFailed(BaseException e) {
                    if (e != null) {
                        e.getErrorMessage();
                    }
                    String tag = TAG;
                    handleError(e);
                }
            };
            String utilsTag = CodecUtils.TAG;
            info.getChunkCount();
            try {
                // 同一任务正在保存时，只登记回调
                synchronized (CodecUtils.savingTasks) {
                    // Only the first call per id owns the save: savingTasks marks it with
                    // Boolean.TRUE, and later calls for the same id just add their callback to the
                    // list in savingCallbacks and return without touching files. Check and mark
                    // share one lock, so two callers can't both start.
                    Object saving = CodecUtils.savingTasks.get(info.getId());
                    Boolean savingFlag = Boolean.TRUE;
                    if (saving == savingFlag) {
                        List<IDownloadCallback> callbacks = CodecUtils.savingCallbacks.get(info.getId());
                        if (callbacks == null) {
                            callbacks = new ArrayList<>();
                            CodecUtils.savingCallbacks.put(info.getId(), callbacks);
                        }
                        callbacks.add(callback);
                        return;
                    }
                    info.getId();
                    CodecUtils.savingTasks.put(info.getId(), savingFlag);
                }
                // The temp file sits in the save directory under the temp name, the target under
                // savePath and name.
                DownloadFileHandle tempFile = new DownloadFileHandle(info.getSaveDirectory(), info.getTempFileName(), true, true);
                DownloadFileHandle targetFile = new DownloadFileHandle(info.savePath, info.name, true, true);
                boolean needMove;
                // An existing target is reused only when force is false and canReuseTarget
                // agrees; a valid md5 ends the save without a move.
                if (!info.force && UriFileUtils.isNonEmptyFile(targetFile) && UriFileUtils.canReuseTarget(info, targetFile)) {
                    // Example: a target with a valid md5 records ttmd5_check_status and finishes
                    // at once with no move; the temp file is not checked.
                    int md5Status = UriFileUtils.checkMd5Status(targetFile, info.md5);
                    if (UriFileUtils.isMd5Valid(md5Status)) {
                        info.putExtra("ttmd5_check_status", md5Status);
                        callback.onSuccess();
                        CodecUtils.notifySaveResult(info.getId(), true, null);
                        needMove = false;
                    } else {
                        // With an invalid md5, a missing temp file fails with 1005 while a present
                        // one goes on to a move; either way deleting the existing target is tried
                        // next.
                        if (!tempFile.exists()) {
                            BaseException e = new BaseException(1005,
                                    String.format("Can't save the temp downloaded file(%s/%s) to the target file(%s/%s) because tempFile is not exist and target file is exist but md5 verify invalid :%s",
                                    info.getSaveDirectory(), info.getTempFileName(), info.savePath, info.name,
                                    UriFileUtils.describeMd5Status(md5Status)));
                            callback.onFailed(e);
                            CodecUtils.notifySaveResult(info.getId(), false, e);
                            needMove = false;
                        } else {
                            needMove = true;
                        }
                        // If the target can't be deleted: when the save already failed, only a
                        // 1038 event is reported through config; when a move was pending, it is
                        // cancelled with 1037.
                        if (!targetFile.delete2()) {
                            if (!needMove) {
                                if (config != null) {
                                    AppUtils.reportDownloadEvent(config, info,
                                            new BaseException(1038,
                                            "tempFile is not exist and target file is exist but md5 verify invalid, delete target file failed"),
                                            info.getStatus());
                                }
                            } else {
                                BaseException e = new BaseException(1037,
                                        "delete targetPath file existed with md5 check invalid status:"
                                        + UriFileUtils.describeMd5Status(md5Status));
                                callback.onFailed(e);
                                CodecUtils.notifySaveResult(info.getId(), false, e);
                                needMove = false;
                            }
                        }
                    }
                } else if (tempFile.exists()) {
                    needMove = true;
                } else {
                    // No reusable target and no temp file leaves nothing to save, so it fails with
                    // 1005.
                    BaseException e = new BaseException(1005,
                            String.format("Can't save the temp downloaded file(%s/%s) to the target file(%s/%s) because tempFile is not exist",
                            info.getSaveDirectory(), info.getTempFileName(), info.savePath, info.name));
                    callback.onFailed(e);
                    CodecUtils.notifySaveResult(info.getId(), false, e);
                    needMove = false;
                }
                if (needMove) {
                    boolean moveFailed;
                    BaseException error;
                    try {
                        // download_finish_check_ttmd5 defaults to 2: 0 or less skips the md5
                        // check, 1 records the status but moves anyway, 2 or more also stops on an
                        // invalid md5. Example: level 1 with a bad md5 still moves the temp file.
                        int checkLevel = DownloadSetting.getByTaskId(info.getId()).getInt("download_finish_check_ttmd5", 2);
                        if (checkLevel > 0) {
                            int md5Status = UriFileUtils.checkMd5Status(tempFile, info.md5);
                            info.putExtra("ttmd5_check_status", md5Status);
                            if (checkLevel >= 2 && !UriFileUtils.isMd5Valid(md5Status)) {
                                BaseException md5Error = new BaseException(1034, UriFileUtils.describeMd5Status(md5Status));
                                callback.onFailed(md5Error);
                                CodecUtils.notifySaveResult(info.getId(), false, md5Error);
                                // An md5 rejection deletes the download files and returns before
                                // any move.
                                UriFileUtils.deleteDownloadFiles(info, UriFileUtils.resolveSavePath(info.savePath));
                                return;
                            }
                        }
                        // A false result from moveFile and a BaseException thrown in this block
                        // both count as a failed move; the thrown one keeps its own error.
                        moveFailed = !UriFileUtils.moveFile(tempFile, targetFile);
                        error = null;
                    } catch (BaseException ex) {
                        error = ex;
                        moveFailed = true;
                    }
                    if (moveFailed) {
                        // Only a plain false result gets the generic 1038 error.
                        if (error == null) {
                            error = new BaseException(1038,
                                    String.format("Can't save the temp downloaded file(%s/%s) to the target file(%s/%s)",
                                    info.getSaveDirectory(), info.getTempFileName(), info.savePath, info.name));
                        }
                        callback.onFailed(error);
                        CodecUtils.notifySaveResult(info.getId(), false, error);
                    } else {
                        callback.onSuccess();
                        CodecUtils.notifySaveResult(info.getId(), true, null);
                    }
                }
            } catch (Throwable throwable) {
                throwable.getMessage();
                // Any other Throwable, from the file handles or the steps above, ends the save
                // with 1038.
                callback.onFailed(new BaseException(1038, CodecUtils.describeException(throwable, "saveFileAsTargetName")));
            }
        }
    }

    /**
     * Reports 8 to the task manager without dispatchStatus, so no listener hears it here;
     * resumeDownload later moves ASYNC_HANDLE_WAITING to DOWNLOADING.
     */
    public void enqueueAsyncHandle() {
        this.downloadInfo.setStatus(8);
        this.downloadInfo.asyncHandleStatus = AsyncHandleStatus.ASYNC_HANDLE_WAITING;
        DownloadTaskManager taskManager = DownloadManager.getDefaultStore();
        if (taskManager != null) {
            taskManager.handleStatusChange(this.downloadInfo.getId(), this.taskContext.state, 8);
        }
    }

    /**
     * taskContext.interceptors must not be null. An empty list dispatches and stores nothing;
     * otherwise status 11 goes out once, the info is saved before the loop and again after each
     * interceptor that accepts it.
     */
    public final void applyInterceptors() throws BaseException {
        List<CompleteHandler> list = taskContext.interceptors;
        if (!list.isEmpty()) {
            DownloadInfo downloadInfo = this.downloadInfo;
            updateStatus(11, null);
            store.insertInfo(downloadInfo);
            for (final CompleteHandler next : list) {
                try {
                    if (next.shouldHandleComplete(downloadInfo)) {
                        next.handleComplete(downloadInfo);
                        store.insertInfo(downloadInfo);
                    }
                } catch (BaseException e) {
                    // The first failure stops the loop: a BaseException passes through unchanged,
                    // anything else is wrapped as 1071, and later interceptors don't run.
                    throw e;
                } catch (Throwable throwable) {
                    throw new BaseException(1071, throwable);
                }
            }
        }
    }

    /**
     * Updates the store, may swap the error for 1049, keeps it in lastException and dispatches -2
     * for DownloadPauseReserveWifiException or -1 otherwise; a null exception takes the
     * queryInfoByTime path.
     */
    public void handleError(BaseException baseException) {
        this.downloadInfo.writingData = false;
        String message = "handleError: exception = " + baseException + ", id = " + downloadInfo.getId();
        String trace = "handleError::" + baseException + " \r\n" + Log.getStackTraceString(new Throwable());
        DownloadStore downloadStore;
        // A cause of SQLiteFullException skips queryInfoByTime and only deletes chunks; otherwise
        // queryInfoByTime is tried with the current bytes and deleteChunks is the fallback if it
        // throws SQLiteException.
        if (baseException == null || baseException.getCause() == null || !(baseException.getCause() instanceof SQLiteFullException)) {
            try {
                store.queryInfoByTime(downloadInfo.getId(), downloadInfo.getCurBytes());
            } catch (SQLiteException e) {
                try {
                    store.deleteChunks(downloadInfo.getId());
                } catch (SQLiteException e2) {
                    e2.printStackTrace();
                }
            }
        } else {
            try {
                downloadStore = store;
                downloadStore.deleteChunks(downloadInfo.getId());
            } catch (SQLiteException e2) {
                e2.printStackTrace();
            }
        }
        // download_failed_check_net defaults to 1: a network error while the device has no network
        // becomes 1049 with the same message; any other setting value keeps the exception as is.
        if (DownloadSetting.getByTaskId(downloadInfo.getId()).getInt("download_failed_check_net", 1) == 1) {
            if (CodecUtils.isNetworkError(baseException)) {
                Context context = DownloadManager.getContext();
                if (context != null && !CodecUtils.isNetworkAvailable(context)) {
                    baseException = new BaseException(1049, baseException.getErrorMessage());
                }
            }
        }
        // Set before the dispatch so listeners reading downloadInfo see the new lastException.
        downloadInfo.lastException = baseException;
        updateStatus(baseException instanceof DownloadPauseReserveWifiException ? -2 : -1, baseException);
        // retry_schedule defaults to 0, which skips this block.
        if (DownloadSetting.getByTaskId(downloadInfo.getId()).getInt("retry_schedule", 0) > 0) {
            NetworkMonitor networkMonitor = NetworkMonitor.getInstance();
            DownloadInfo info = downloadInfo;
            if (info != null) {
                String globalsTag = DownloadGlobals.TAG;
                if (!TextUtils.isEmpty("") && "".equals(info.mimeType)) {
                    networkMonitor.scheduleDelayRetry(info, info.onlyWifi || info.isPauseReservedOnWifi(), networkMonitor.getNetworkType());
                }
            }
        }
    }
}
