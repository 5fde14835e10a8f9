package download.service;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import app.download.task.DownloadAidlTask;
import download.aidl.DownloadNotificationListener;
import download.aidl.FileProviderCallback;
import download.aidl.IDownloadListener;
import download.aidl.NotificationClickCallback;
import download.aidl.ProcessCallbackAidl;

import java.util.List;

/**
 * The download service's binder interface. The independent download process returns a
 * download.service.impl.DownloadServiceStub from onBind; the app process reaches it through
 * DownloadServiceConnection and BaseMessageHandler, which forward their DownloadController2 calls
 * to it while it is bound.
 */
public interface DownloadAidlService extends IInterface {
    void updateChunkProgress(int taskId, int chunkId, long progress) throws RemoteException;

    boolean saveDownloadInfo(DownloadInfo info) throws RemoteException;

    DownloadInfo getDownloadInfo(int taskId) throws RemoteException;

    void cancelAll() throws RemoteException;

    boolean isAnyTaskRunning() throws RemoteException;

    void saveChunks(int taskId, List<DownloadChunk> chunks) throws RemoteException;

    void updateChunkRange(int taskId, int chunkId, int start, int end) throws RemoteException;

    List<DownloadInfo> findDownloadInfosByPath(String path) throws RemoteException;

    void saveChunk(DownloadChunk chunk) throws RemoteException;

    List<DownloadInfo> findDownloadInfosByDomain(String domain) throws RemoteException;

    boolean isTaskFinished(int taskId) throws RemoteException;

    List<DownloadInfo> getAllDownloadInfo() throws RemoteException;

    boolean isTaskFinished2(int taskId) throws RemoteException;

    List<DownloadChunk> getChunks(int taskId) throws RemoteException;

    List<DownloadInfo> findDownloadInfosByUrl(String url) throws RemoteException;

    List<DownloadInfo> findDownloadInfosByName(String name) throws RemoteException;

    void updateChunkDownloaded(int taskId, int chunkId, int index, long bytes) throws RemoteException;

    void updateChunks(int taskId, List<DownloadChunk> chunks) throws RemoteException;

    void deleteTask(int taskId) throws RemoteException;

    void resumeTask(int taskId) throws RemoteException;

    int getTaskStatus(int taskId) throws RemoteException;

    void setWifiRequired(int taskId, boolean required) throws RemoteException;

    boolean insertDownloadInfo(DownloadInfo info) throws RemoteException;

    DownloadNotificationListener getDownloadCallback(int taskId) throws RemoteException;

    boolean isTaskDownloading(int taskId) throws RemoteException;

    void startTask(int taskId) throws RemoteException;

    List<DownloadInfo> findDownloadInfosByTag(String tag) throws RemoteException;

    void setTaskRetryable(int taskId, boolean foreground) throws RemoteException;

    void pauseTasks(List<String> urls) throws RemoteException;

    void clearTaskData(int taskId) throws RemoteException;

    long getTaskTotalBytes(int taskId) throws RemoteException;

    void stopTask(int taskId) throws RemoteException;

    void updateTaskProgress(int taskId, long total, int percent) throws RemoteException;

    void pauseAll() throws RemoteException;

    boolean isServiceIdle() throws RemoteException;

    boolean isTaskPaused(int taskId) throws RemoteException;

    void registerListener(int taskId, int type, IDownloadListener listener, int executor, boolean subProcess) throws RemoteException;

    void setDownloadCallback(int taskId, DownloadNotificationListener callback) throws RemoteException;

    void registerListenerAsync(int taskId, int type, IDownloadListener listener, int executor, boolean subProcess) throws RemoteException;

    void setForegroundMode(boolean foreground) throws RemoteException;

    void removeTask(int taskId) throws RemoteException;

    void registerProcessCallback(ProcessCallbackAidl callback) throws RemoteException;

    void registerTaskCallback(DownloadAidlTask task) throws RemoteException;

    void registerListenerWithOptions(int taskId, int type, IDownloadListener listener, int executor, boolean subProcess, boolean priority) throws RemoteException;

    boolean isTaskActive(int taskId) throws RemoteException;

    int getTaskGroup(int taskId) throws RemoteException;

    NotificationClickCallback getProcessCallback(int taskId) throws RemoteException;

    void setTaskOptions(int taskId, boolean showNotification, boolean visual) throws RemoteException;

    FileProviderCallback getChunkCallback(int taskId) throws RemoteException;

    void showNotification(int taskId, Notification notification) throws RemoteException;

    void updateTaskSize(int taskId, int size) throws RemoteException;

    void cancelTasks(List<String> urls) throws RemoteException;

    /**
     * Service end: unparcels each call and runs it on the implementation.
     */
    public static abstract class Stub extends Binder implements DownloadAidlService {
        private static final String DESCRIPTOR = "download.service.DownloadAidlService";
        static final int TRANSACTION_updateChunkProgress = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_saveDownloadInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getDownloadInfo = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_cancelAll = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isAnyTaskRunning = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_saveChunks = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_updateChunkRange = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_findDownloadInfosByPath = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_saveChunk = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_findDownloadInfosByDomain = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_isTaskFinished = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getAllDownloadInfo = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_isTaskFinished2 = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getChunks = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_findDownloadInfosByUrl = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_findDownloadInfosByName = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_updateChunkDownloaded = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_updateChunks = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_deleteTask = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_resumeTask = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_getTaskStatus = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_setWifiRequired = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_insertDownloadInfo = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_getDownloadCallback = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_isTaskDownloading = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_startTask = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_findDownloadInfosByTag = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_setTaskRetryable = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_pauseTasks = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_clearTaskData = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_getTaskTotalBytes = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_stopTask = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_updateTaskProgress = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_pauseAll = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_isServiceIdle = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_isTaskPaused = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_setDownloadCallback = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_registerListenerAsync = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_setForegroundMode = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_removeTask = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_registerProcessCallback = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_registerTaskCallback = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_registerListenerWithOptions = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_isTaskActive = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_getTaskGroup = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_getProcessCallback = IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_setTaskOptions = IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_getChunkCallback = IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_showNotification = IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_updateTaskSize = IBinder.FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_cancelTasks = IBinder.FIRST_CALL_TRANSACTION + 51;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local stub when the binder lives in this process, otherwise a proxy that transacts.
         */
        public static DownloadAidlService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DownloadAidlService) {
                return (DownloadAidlService) local;
            }
            return new Proxy(binder);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_updateChunkProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    int chunkId = data.readInt();
                    long progress = data.readLong();
                    updateChunkProgress(taskId, chunkId, progress);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_saveDownloadInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadInfo info = data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null;
                    boolean result = saveDownloadInfo(info);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getDownloadInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    DownloadInfo result = getDownloadInfo(taskId);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_cancelAll: {
                    data.enforceInterface(DESCRIPTOR);
                    cancelAll();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isAnyTaskRunning: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isAnyTaskRunning();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_saveChunks: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    List<DownloadChunk> chunks = data.createTypedArrayList(DownloadChunk.CREATOR);
                    saveChunks(taskId, chunks);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateChunkRange: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    int chunkId = data.readInt();
                    int start = data.readInt();
                    int end = data.readInt();
                    updateChunkRange(taskId, chunkId, start, end);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_findDownloadInfosByPath: {
                    data.enforceInterface(DESCRIPTOR);
                    String path = data.readString();
                    List<DownloadInfo> result = findDownloadInfosByPath(path);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_saveChunk: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadChunk chunk = data.readInt() != 0 ? DownloadChunk.CREATOR.createFromParcel(data) : null;
                    saveChunk(chunk);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_findDownloadInfosByDomain: {
                    data.enforceInterface(DESCRIPTOR);
                    String domain = data.readString();
                    List<DownloadInfo> result = findDownloadInfosByDomain(domain);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_isTaskFinished: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    boolean result = isTaskFinished(taskId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getAllDownloadInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    List<DownloadInfo> result = getAllDownloadInfo();
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_isTaskFinished2: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    boolean result = isTaskFinished2(taskId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getChunks: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    List<DownloadChunk> result = getChunks(taskId);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_findDownloadInfosByUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    String url = data.readString();
                    List<DownloadInfo> result = findDownloadInfosByUrl(url);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_findDownloadInfosByName: {
                    data.enforceInterface(DESCRIPTOR);
                    String name = data.readString();
                    List<DownloadInfo> result = findDownloadInfosByName(name);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_updateChunkDownloaded: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    int chunkId = data.readInt();
                    int index = data.readInt();
                    long bytes = data.readLong();
                    updateChunkDownloaded(taskId, chunkId, index, bytes);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateChunks: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    List<DownloadChunk> chunks = data.createTypedArrayList(DownloadChunk.CREATOR);
                    updateChunks(taskId, chunks);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteTask: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    deleteTask(taskId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resumeTask: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    resumeTask(taskId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTaskStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    int result = getTaskStatus(taskId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setWifiRequired: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    boolean required = data.readInt() != 0;
                    setWifiRequired(taskId, required);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_insertDownloadInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadInfo info = data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null;
                    boolean result = insertDownloadInfo(info);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getDownloadCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    DownloadNotificationListener result = getDownloadCallback(taskId);
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_isTaskDownloading: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    boolean result = isTaskDownloading(taskId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_startTask: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    startTask(taskId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_findDownloadInfosByTag: {
                    data.enforceInterface(DESCRIPTOR);
                    String tag = data.readString();
                    List<DownloadInfo> result = findDownloadInfosByTag(tag);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_setTaskRetryable: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    boolean foreground = data.readInt() != 0;
                    setTaskRetryable(taskId, foreground);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pauseTasks: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> urls = data.createStringArrayList();
                    pauseTasks(urls);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearTaskData: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    clearTaskData(taskId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTaskTotalBytes: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    long result = getTaskTotalBytes(taskId);
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_stopTask: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    stopTask(taskId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateTaskProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    long total = data.readLong();
                    int percent = data.readInt();
                    updateTaskProgress(taskId, total, percent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pauseAll: {
                    data.enforceInterface(DESCRIPTOR);
                    pauseAll();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isServiceIdle: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isServiceIdle();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isTaskPaused: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    boolean result = isTaskPaused(taskId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    int type = data.readInt();
                    IDownloadListener listener = IDownloadListener.DownloadListenerStub.asInterface(data.readStrongBinder());
                    int executor = data.readInt();
                    boolean subProcess = data.readInt() != 0;
                    registerListener(taskId, type, listener, executor, subProcess);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDownloadCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    DownloadNotificationListener callback = DownloadNotificationListener.Stub.asInterface(data.readStrongBinder());
                    setDownloadCallback(taskId, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerListenerAsync: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    int type = data.readInt();
                    IDownloadListener listener = IDownloadListener.DownloadListenerStub.asInterface(data.readStrongBinder());
                    int executor = data.readInt();
                    boolean subProcess = data.readInt() != 0;
                    registerListenerAsync(taskId, type, listener, executor, subProcess);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setForegroundMode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean foreground = data.readInt() != 0;
                    setForegroundMode(foreground);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeTask: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    removeTask(taskId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerProcessCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    ProcessCallbackAidl callback = ProcessCallbackAidl.Stub.asInterface(data.readStrongBinder());
                    registerProcessCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerTaskCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadAidlTask task = DownloadAidlTask.TaskStub.asInterface(data.readStrongBinder());
                    registerTaskCallback(task);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerListenerWithOptions: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    int type = data.readInt();
                    IDownloadListener listener = IDownloadListener.DownloadListenerStub.asInterface(data.readStrongBinder());
                    int executor = data.readInt();
                    boolean subProcess = data.readInt() != 0;
                    boolean priority = data.readInt() != 0;
                    registerListenerWithOptions(taskId, type, listener, executor, subProcess, priority);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isTaskActive: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    boolean result = isTaskActive(taskId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getTaskGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    int result = getTaskGroup(taskId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getProcessCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    NotificationClickCallback result = getProcessCallback(taskId);
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_setTaskOptions: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    boolean showNotification = data.readInt() != 0;
                    boolean visual = data.readInt() != 0;
                    setTaskOptions(taskId, showNotification, visual);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getChunkCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    FileProviderCallback result = getChunkCallback(taskId);
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_showNotification: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    Notification notification = data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data) : null;
                    showNotification(taskId, notification);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateTaskSize: {
                    data.enforceInterface(DESCRIPTOR);
                    int taskId = data.readInt();
                    int size = data.readInt();
                    updateTaskSize(taskId, size);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelTasks: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> urls = data.createStringArrayList();
                    cancelTasks(urls);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements DownloadAidlService {
            public final IBinder remote;

            public Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void updateChunkProgress(int taskId, int chunkId, long progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    data.writeInt(chunkId);
                    data.writeLong(progress);
                    this.remote.transact(TRANSACTION_updateChunkProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean saveDownloadInfo(DownloadInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_saveDownloadInfo, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo getDownloadInfo(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    this.remote.transact(TRANSACTION_getDownloadInfo, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_cancelAll, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAnyTaskRunning() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_isAnyTaskRunning, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void saveChunks(int taskId, List<DownloadChunk> chunks) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    data.writeTypedList(chunks);
                    this.remote.transact(TRANSACTION_saveChunks, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateChunkRange(int taskId, int chunkId, int start, int end) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    data.writeInt(chunkId);
                    data.writeInt(start);
                    data.writeInt(end);
                    this.remote.transact(TRANSACTION_updateChunkRange, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<DownloadInfo> findDownloadInfosByPath(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    this.remote.transact(TRANSACTION_findDownloadInfosByPath, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void saveChunk(DownloadChunk chunk) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (chunk != null) {
                        data.writeInt(1);
                        chunk.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_saveChunk, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<DownloadInfo> findDownloadInfosByDomain(String domain) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(domain);
                    this.remote.transact(TRANSACTION_findDownloadInfosByDomain, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isTaskFinished(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    this.remote.transact(TRANSACTION_isTaskFinished, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<DownloadInfo> getAllDownloadInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getAllDownloadInfo, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isTaskFinished2(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    this.remote.transact(TRANSACTION_isTaskFinished2, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<DownloadChunk> getChunks(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    this.remote.transact(TRANSACTION_getChunks, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(DownloadChunk.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<DownloadInfo> findDownloadInfosByUrl(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    this.remote.transact(TRANSACTION_findDownloadInfosByUrl, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<DownloadInfo> findDownloadInfosByName(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    this.remote.transact(TRANSACTION_findDownloadInfosByName, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateChunkDownloaded(int taskId, int chunkId, int index, long bytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    data.writeInt(chunkId);
                    data.writeInt(index);
                    data.writeLong(bytes);
                    this.remote.transact(TRANSACTION_updateChunkDownloaded, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateChunks(int taskId, List<DownloadChunk> chunks) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    data.writeTypedList(chunks);
                    this.remote.transact(TRANSACTION_updateChunks, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void deleteTask(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    this.remote.transact(TRANSACTION_deleteTask, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resumeTask(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    this.remote.transact(TRANSACTION_resumeTask, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getTaskStatus(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    this.remote.transact(TRANSACTION_getTaskStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setWifiRequired(int taskId, boolean required) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    data.writeInt(required ? 1 : 0);
                    this.remote.transact(TRANSACTION_setWifiRequired, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean insertDownloadInfo(DownloadInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_insertDownloadInfo, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadNotificationListener getDownloadCallback(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    this.remote.transact(TRANSACTION_getDownloadCallback, data, reply, 0);
                    reply.readException();
                    return DownloadNotificationListener.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isTaskDownloading(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    this.remote.transact(TRANSACTION_isTaskDownloading, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startTask(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    this.remote.transact(TRANSACTION_startTask, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<DownloadInfo> findDownloadInfosByTag(String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tag);
                    this.remote.transact(TRANSACTION_findDownloadInfosByTag, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setTaskRetryable(int taskId, boolean foreground) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    data.writeInt(foreground ? 1 : 0);
                    this.remote.transact(TRANSACTION_setTaskRetryable, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pauseTasks(List<String> urls) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(urls);
                    this.remote.transact(TRANSACTION_pauseTasks, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clearTaskData(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    this.remote.transact(TRANSACTION_clearTaskData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getTaskTotalBytes(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    this.remote.transact(TRANSACTION_getTaskTotalBytes, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopTask(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    this.remote.transact(TRANSACTION_stopTask, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateTaskProgress(int taskId, long total, int percent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    data.writeLong(total);
                    data.writeInt(percent);
                    this.remote.transact(TRANSACTION_updateTaskProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pauseAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_pauseAll, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isServiceIdle() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_isServiceIdle, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isTaskPaused(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    this.remote.transact(TRANSACTION_isTaskPaused, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerListener(int taskId, int type, IDownloadListener listener, int executor, boolean subProcess) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    data.writeInt(type);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    data.writeInt(executor);
                    data.writeInt(subProcess ? 1 : 0);
                    this.remote.transact(TRANSACTION_registerListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDownloadCallback(int taskId, DownloadNotificationListener callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(TRANSACTION_setDownloadCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerListenerAsync(int taskId, int type, IDownloadListener listener, int executor, boolean subProcess) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    data.writeInt(type);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    data.writeInt(executor);
                    data.writeInt(subProcess ? 1 : 0);
                    this.remote.transact(TRANSACTION_registerListenerAsync, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setForegroundMode(boolean foreground) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(foreground ? 1 : 0);
                    this.remote.transact(TRANSACTION_setForegroundMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeTask(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    this.remote.transact(TRANSACTION_removeTask, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerProcessCallback(ProcessCallbackAidl callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(TRANSACTION_registerProcessCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerTaskCallback(DownloadAidlTask task) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(task != null ? task.asBinder() : null);
                    this.remote.transact(TRANSACTION_registerTaskCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerListenerWithOptions(int taskId, int type, IDownloadListener listener, int executor, boolean subProcess, boolean priority) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    data.writeInt(type);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    data.writeInt(executor);
                    data.writeInt(subProcess ? 1 : 0);
                    data.writeInt(priority ? 1 : 0);
                    this.remote.transact(TRANSACTION_registerListenerWithOptions, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isTaskActive(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    this.remote.transact(TRANSACTION_isTaskActive, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getTaskGroup(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    this.remote.transact(TRANSACTION_getTaskGroup, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public NotificationClickCallback getProcessCallback(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    this.remote.transact(TRANSACTION_getProcessCallback, data, reply, 0);
                    reply.readException();
                    return NotificationClickCallback.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setTaskOptions(int taskId, boolean showNotification, boolean visual) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    data.writeInt(showNotification ? 1 : 0);
                    data.writeInt(visual ? 1 : 0);
                    this.remote.transact(TRANSACTION_setTaskOptions, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public FileProviderCallback getChunkCallback(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    this.remote.transact(TRANSACTION_getChunkCallback, data, reply, 0);
                    reply.readException();
                    return FileProviderCallback.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void showNotification(int taskId, Notification notification) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    if (notification != null) {
                        data.writeInt(1);
                        notification.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_showNotification, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateTaskSize(int taskId, int size) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    data.writeInt(size);
                    this.remote.transact(TRANSACTION_updateTaskSize, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelTasks(List<String> urls) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(urls);
                    this.remote.transact(TRANSACTION_cancelTasks, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
