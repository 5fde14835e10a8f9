/*
 * Exposes a local DownloadTask to another process as a DownloadAidlTask.TaskStub. Each getter
 * reads one field of the task. When the field is non-null it is wrapped in the matching binder
 * stub; when it is unset the getter returns null. Listener getters go through
 * IpcBridge.wrapRemoteListener. Listener and interceptor lookups lock the collection they read, so
 * its size cannot change between the bounds check and the element read.
 */
package app.download.ipc;

import android.os.RemoteException;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import app.download.task.DownloadAidlTask;
import app.download.task.DownloadTask;
import download.aidl.ChunkCountCalculator;
import download.aidl.CompleteHandlerAidl;
import download.aidl.CompleteHandler;
import download.aidl.DownloadErrorCallback;
import download.aidl.DownloadMonitorAidl;
import download.aidl.DownloadNotificationListener;
import download.aidl.EmptyMarker;
import download.aidl.ErrorCallback;
import download.aidl.FileMarker;
import download.aidl.FileProviderCallback;
import download.aidl.IDownloadInterceptor;
import download.aidl.IDownloadListener;
import download.aidl.IRetryDelayCalculator;
import download.aidl.JsonBackedConfig;
import download.aidl.ListenerAidl;
import download.aidl.NotificationClickCallback;
import download.aidl.PlainMarker;
import download.aidl.RangeAidl;
import download.aidl.DownloadListener2;
import download.aidl.Checkable;
import download.aidl.TagMarker;
import download.service.ChunkOffsetProvider;
import download.service.ChunkSizeCalculator;
import app.download.state2.ExecutorType;

public final class RemoteServiceStub extends DownloadAidlTask.TaskStub {

    /**
     * The task is read on every call, so each getter reflects the task's field at the time of the
     * call.
     */
    public final DownloadTask connector;

    public RemoteServiceStub(DownloadTask sub) {
        connector = sub;
    }

    @Override
    public int getInterceptorCount() throws RemoteException {
        // A caller looping up to this count should still expect getCompleteHandler to return null,
        // since the list can shrink between the two remote calls.
        return this.connector.interceptors.size();
    }

    @Override
    public NotificationClickCallback getStatusHolder() throws RemoteException {
        FileMarker holder = this.connector.statusHolder;
        return holder == null ? null : new ServiceDownloadInfoStub(holder);
    }

    @Override
    public IDownloadListener getListener(int index) throws RemoteException {
        DownloadListener2 holder = this.connector.getListener(CodecUtils.toExecutorType(index));
        // Async delivery depends on the index. Only the SUB ordinal runs callbacks on the calling
        // thread; any other index, for example MAIN, posts them to the main thread.
        return IpcBridge.wrapRemoteListener(holder, index != ExecutorType.SUB.ordinal());
    }

    @Override
    public ListenerAidl getScheduler() throws RemoteException {
        TagMarker holder = this.connector.scheduler;
        return holder == null ? null : new ServiceListenerStub(holder);
    }

    @Override
    public IRetryDelayCalculator getThreadPool() throws RemoteException {
        ChunkOffsetProvider holder = this.connector.threadPool;
        return holder == null ? null : new ServiceRangeStub(holder);
    }

    @Override
    public IDownloadInterceptor getChecker() throws RemoteException {
        Checkable holder = this.connector.listener;
        return holder == null ? null : new ServiceBooleanStub(holder);
    }

    @Override
    public DownloadNotificationListener getDownloadCallback() throws RemoteException {
        // wrapAidlCallback returns null for an unset field and otherwise expects an
        // AidlCallbackWrapper here.
        return IpcBridge.wrapAidlCallback(this.connector.downloadCallback);
    }

    @Override
    public DownloadErrorCallback getErrorCallback() throws RemoteException {
        ErrorCallback holder = this.connector.networkClient;
        return holder == null ? null : new ErrorCallbackStub(holder);
    }

    @Override
    public DownloadInfo getDownloadInfo() throws RemoteException {
        return this.connector.downloadInfo;
    }

    @Override
    public CompleteHandlerAidl getCompleteHandler(int index) throws RemoteException {
        CompleteHandler aidl;
        synchronized (connector.interceptors) {
            int count = this.connector.interceptors.size();
            // Size and element are read under one lock. An index equal to or past the size gives
            // null; for example, index 2 with two interceptors returns null.
            aidl = count <= index ? null : this.connector.interceptors.get(index);
        }
        // The local handler is wrapped in RemoteTaskStub so the remote side can call it.
        return aidl == null ? null : new RemoteTaskStub(aidl);
    }

    @Override
    public FileProviderCallback getSpeedCalculator() throws RemoteException {
        PlainMarker holder = this.connector.speedCalculator;
        return holder == null ? null : new ServiceUriStub(holder);
    }

    @Override
    public ChunkCountCalculator getChunkCalculator() throws RemoteException {
        ChunkSizeCalculator holder = this.connector.chunkWatcher;
        return holder == null ? null : new ServiceIntStub(holder);
    }

    @Override
    public RangeAidl getRangeCallback() throws RemoteException {
        EmptyMarker holder = this.connector.downloadHandler;
        return holder == null ? null : new ProgressCallbackStub(holder);
    }

    @Override
    public DownloadMonitorAidl getConfig() throws RemoteException {
        JsonBackedConfig holder = this.connector.errorCallback;
        return holder == null ? null : new ServiceJsonStub(holder);
    }

    @Override
    public int getListenerCount(int listenerType) throws RemoteException {
        SparseArray<DownloadListener2> holder = this.connector.getListenerArray(CodecUtils.toExecutorType(listenerType));
        // A type with no array counts as zero listeners.
        if (holder == null) {
            return 0;
        }
        synchronized (holder) {
            return holder.size();
        }
    }

    @Override
    public IDownloadListener getListenerAt(int listenerType, int index) throws RemoteException {
        SparseArray<DownloadListener2> holder = this.connector.getListenerArray(CodecUtils.toExecutorType(listenerType));
        DownloadListener2 listener = null;
        // A negative index or one past the end leaves listener null, which wrapRemoteListener
        // turns into a null result.
        if (holder != null && index >= 0) {
            synchronized (holder) {
                if (index < holder.size()) {
                    // index is a position, not a key. keyAt walks the keys in ascending order, so
                    // index 0 is the listener with the smallest id.
                    listener = holder.get(holder.keyAt(index));
                }
            }
        }
        // Same thread rule as getListener: only the SUB type delivers callbacks directly.
        return IpcBridge.wrapRemoteListener(listener, listenerType != ExecutorType.SUB.ordinal());
    }
}
