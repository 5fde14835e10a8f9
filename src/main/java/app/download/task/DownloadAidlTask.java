package app.download.task;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import download.aidl.ChunkCountCalculator;
import download.aidl.CompleteHandlerAidl;
import download.aidl.DownloadErrorCallback;
import download.aidl.DownloadMonitorAidl;
import download.aidl.DownloadNotificationListener;
import download.aidl.FileProviderCallback;
import download.aidl.IDownloadInterceptor;
import download.aidl.IDownloadListener;
import download.aidl.IRetryDelayCalculator;
import download.aidl.ListenerAidl;
import download.aidl.NotificationClickCallback;
import download.aidl.RangeAidl;

/**
 * A DownloadTask seen across the process boundary: the download info and each of the task's
 * callbacks, every one as its own binder interface (null where the task has none). The app side
 * implements it with app.download.ipc.RemoteServiceStub; the download service reads it in
 * DownloadServiceStub.registerTaskCallback and rebuilds a local DownloadTask from it.
 */
public interface DownloadAidlTask extends IInterface {
    int getInterceptorCount() throws RemoteException;

    NotificationClickCallback getStatusHolder() throws RemoteException;

    IDownloadListener getListener(int index) throws RemoteException;

    ListenerAidl getScheduler() throws RemoteException;

    IRetryDelayCalculator getThreadPool() throws RemoteException;

    IDownloadInterceptor getChecker() throws RemoteException;

    DownloadNotificationListener getDownloadCallback() throws RemoteException;

    DownloadErrorCallback getErrorCallback() throws RemoteException;

    DownloadInfo getDownloadInfo() throws RemoteException;

    CompleteHandlerAidl getCompleteHandler(int index) throws RemoteException;

    FileProviderCallback getSpeedCalculator() throws RemoteException;

    ChunkCountCalculator getChunkCalculator() throws RemoteException;

    RangeAidl getRangeCallback() throws RemoteException;

    DownloadMonitorAidl getConfig() throws RemoteException;

    int getListenerCount(int listenerType) throws RemoteException;

    IDownloadListener getListenerAt(int listenerType, int index) throws RemoteException;

    /**
     * Receiving end of a task: answers each getter from the implementation.
     */
    public static abstract class TaskStub extends Binder implements DownloadAidlTask {
        private static final String DESCRIPTOR = "app.download.task.DownloadAidlTask";
        static final int TRANSACTION_getInterceptorCount = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getStatusHolder = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getListener = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getScheduler = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getThreadPool = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getChecker = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getDownloadCallback = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getErrorCallback = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getDownloadInfo = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getCompleteHandler = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getSpeedCalculator = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getChunkCalculator = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getRangeCallback = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getConfig = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getListenerCount = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getListenerAt = IBinder.FIRST_CALL_TRANSACTION + 15;

        public TaskStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local stub when the binder lives in this process, otherwise a proxy that transacts.
         */
        public static DownloadAidlTask asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DownloadAidlTask) {
                return (DownloadAidlTask) local;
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
                case TRANSACTION_getInterceptorCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getInterceptorCount();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getStatusHolder: {
                    data.enforceInterface(DESCRIPTOR);
                    NotificationClickCallback result = getStatusHolder();
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getListener: {
                    data.enforceInterface(DESCRIPTOR);
                    int index = data.readInt();
                    IDownloadListener result = getListener(index);
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getScheduler: {
                    data.enforceInterface(DESCRIPTOR);
                    ListenerAidl result = getScheduler();
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getThreadPool: {
                    data.enforceInterface(DESCRIPTOR);
                    IRetryDelayCalculator result = getThreadPool();
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getChecker: {
                    data.enforceInterface(DESCRIPTOR);
                    IDownloadInterceptor result = getChecker();
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getDownloadCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadNotificationListener result = getDownloadCallback();
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getErrorCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadErrorCallback result = getErrorCallback();
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getDownloadInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadInfo result = getDownloadInfo();
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getCompleteHandler: {
                    data.enforceInterface(DESCRIPTOR);
                    int index = data.readInt();
                    CompleteHandlerAidl result = getCompleteHandler(index);
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getSpeedCalculator: {
                    data.enforceInterface(DESCRIPTOR);
                    FileProviderCallback result = getSpeedCalculator();
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getChunkCalculator: {
                    data.enforceInterface(DESCRIPTOR);
                    ChunkCountCalculator result = getChunkCalculator();
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getRangeCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    RangeAidl result = getRangeCallback();
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadMonitorAidl result = getConfig();
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_getListenerCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int listenerType = data.readInt();
                    int result = getListenerCount(listenerType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getListenerAt: {
                    data.enforceInterface(DESCRIPTOR);
                    int listenerType = data.readInt();
                    int index = data.readInt();
                    IDownloadListener result = getListenerAt(listenerType, index);
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements DownloadAidlTask {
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
            public int getInterceptorCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getInterceptorCount, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public NotificationClickCallback getStatusHolder() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getStatusHolder, data, reply, 0);
                    reply.readException();
                    return NotificationClickCallback.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IDownloadListener getListener(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    this.remote.transact(TRANSACTION_getListener, data, reply, 0);
                    reply.readException();
                    return IDownloadListener.DownloadListenerStub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ListenerAidl getScheduler() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getScheduler, data, reply, 0);
                    reply.readException();
                    return ListenerAidl.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IRetryDelayCalculator getThreadPool() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getThreadPool, data, reply, 0);
                    reply.readException();
                    return IRetryDelayCalculator.RetryDelayCalculatorStub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IDownloadInterceptor getChecker() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getChecker, data, reply, 0);
                    reply.readException();
                    return IDownloadInterceptor.DownloadInterceptorStub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadNotificationListener getDownloadCallback() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getDownloadCallback, data, reply, 0);
                    reply.readException();
                    return DownloadNotificationListener.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadErrorCallback getErrorCallback() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getErrorCallback, data, reply, 0);
                    reply.readException();
                    return DownloadErrorCallback.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadInfo getDownloadInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getDownloadInfo, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public CompleteHandlerAidl getCompleteHandler(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    this.remote.transact(TRANSACTION_getCompleteHandler, data, reply, 0);
                    reply.readException();
                    return CompleteHandlerAidl.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public FileProviderCallback getSpeedCalculator() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getSpeedCalculator, data, reply, 0);
                    reply.readException();
                    return FileProviderCallback.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ChunkCountCalculator getChunkCalculator() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getChunkCalculator, data, reply, 0);
                    reply.readException();
                    return ChunkCountCalculator.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public RangeAidl getRangeCallback() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getRangeCallback, data, reply, 0);
                    reply.readException();
                    return RangeAidl.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadMonitorAidl getConfig() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getConfig, data, reply, 0);
                    reply.readException();
                    return DownloadMonitorAidl.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getListenerCount(int listenerType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(listenerType);
                    this.remote.transact(TRANSACTION_getListenerCount, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IDownloadListener getListenerAt(int listenerType, int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(listenerType);
                    data.writeInt(index);
                    this.remote.transact(TRANSACTION_getListenerAt, data, reply, 0);
                    reply.readException();
                    return IDownloadListener.DownloadListenerStub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
