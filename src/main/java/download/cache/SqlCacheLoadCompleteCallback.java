package download.cache;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * Binder callback of the database cache service: told once the stored tasks (id to DownloadInfo)
 * and their chunks (id to list of DownloadChunk) are loaded. The maps travel with Parcel.writeMap.
 */
public interface SqlCacheLoadCompleteCallback extends IInterface {
    void onCacheLoaded(Map infoMap, Map chunkMap) throws RemoteException;

    abstract class Stub extends Binder implements SqlCacheLoadCompleteCallback {
        static final String DESCRIPTOR = "com.ss.android.socialbase.downloader.db.ISqlCacheLoadCompleteCallbackAidl";
        static final int TRANSACTION_onCacheLoaded = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static SqlCacheLoadCompleteCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof SqlCacheLoadCompleteCallback) {
                return (SqlCacheLoadCompleteCallback) local;
            }
            return new Proxy2(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code != TRANSACTION_onCacheLoaded) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            ClassLoader loader = getClass().getClassLoader();
            HashMap infoMap = data.readHashMap(loader);
            HashMap chunkMap = data.readHashMap(loader);
            onCacheLoaded(infoMap, chunkMap);
            reply.writeNoException();
            return true;
        }

        public static class Proxy2 implements SqlCacheLoadCompleteCallback {
            private final IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onCacheLoaded(Map infoMap, Map chunkMap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeMap(infoMap);
                    data.writeMap(chunkMap);
                    remote.transact(TRANSACTION_onCacheLoaded, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
